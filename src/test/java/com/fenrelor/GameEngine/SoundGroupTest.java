/*
 * Checks SoundGroup's random picks, indexed calls and disposal with a stub Sound that only counts
 * calls. It also checks that a managed FenrelorSound over a proxy library sound refuses a second
 * play until its first id is stopped.
 */
package com.fenrelor.GameEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;

public class SoundGroupTest {
	/** Counts what the group asks of it. */
	static class CountingSound implements Sound {
		int plays, stops, disposals;
		float lastVolume;
		public void dispose() { disposals++; }
		/**
		 * Once the stub is disposed it reports itself as unloaded.
		 */
		public boolean isLoaded() { return disposals == 0; }
		public void load(com.badlogic.gdx.audio.Sound nextSound) {}
		public void load(FileHandle handle) {}
		/**
		 * Each play returns the running play count as its id.
		 */
		public long play(float volume) { plays++; lastVolume = volume; return plays; }
		public long play() { return play(1); }
		public long play(float volume, float pitch, float pan) { return play(volume); }
		public void stop(long id) { stops++; }
		public void stop() { stops++; }
		public void pause(long id) {}
		public void pause() {}
		public long loop() { return 0; }
		public long loop(float volume) { return 0; }
		public long loop(float volume, float pitch, float pan) { return 0; }
		public void setVolume(long id, float volume) {}
		public void setPitch(long id, float pitchMultiplier) {}
		public void setPan(long id, float pan, float volume) {}
	}

	/**
	 * cpuSaver is static, so it is reset after each test to keep it from carrying over into other
	 * tests.
	 */
	@After
	public void resetCpuSaver() {
		SoundGroup.cpuSaver = false;
	}

	@Test
	public void randomPicksReachEverySoundUnlessTheCpuSaverIsOn() {
		SoundGroup group = new SoundGroup();
		// An empty group gives no sound, and playRandom on it simply returns.
		assertNull(group.getRandom());
		group.playRandom(1);

		CountingSound first = new CountingSound(), second = new CountingSound();
		group.add(first);
		group.add(second);
		Set<Sound> picked = new HashSet<Sound>();
		for (int i = 0; i < 200; i++)
			picked.add(group.getRandom());
		assertEquals(2, picked.size());

		// With cpuSaver on, every random pick is the first sound.
		SoundGroup.cpuSaver = true;
		for (int i = 0; i < 20; i++) {
			assertSame(first, group.getRandom());
			group.playRandom(0.5f);
		}
		assertEquals(20, first.plays);
		assertEquals(0.5f, first.lastVolume, 0);
		assertEquals(0, second.plays);
	}

	@Test
	public void indexedCallsIgnoreMissingSoundsAndDisposeEmptiesTheGroup() {
		SoundGroup group = new SoundGroup();
		CountingSound only = new CountingSound();
		group.add(only);
		// Index 3 is past the only sound, so that play and stop do nothing, and only the play at
		// index 0 and stopAll are counted.
		group.play(3, 1);
		group.stop(3);
		group.play(0, 1);
		group.stopAll();
		assertEquals(1, only.plays);
		assertEquals(1, only.stops);

		group.dispose();
		assertEquals(1, only.disposals);
		assertTrue(group.isEmpty());
	}

	@Test
	public void aManagedSoundOfUnknownLengthPlaysAndHoldsItsPlaceUntilStopped() {
		FenrelorSound sound = new FenrelorSound();
		// The proxy returns 7 from every method returning long and null from all others.
		sound.load((com.badlogic.gdx.audio.Sound) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.audio.Sound.class },
				(proxy, method, args) -> method.getReturnType() == long.class ? 7L : null));
		sound.manager = new FenrelorSoundManager(1);
		assertEquals(7, sound.play());
		// While id 7 holds its place, a second play gets -1.
		assertEquals(-1, sound.play());
		sound.stop(7);
		assertEquals(7, sound.play(0.5f));
	}
}
