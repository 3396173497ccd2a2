/*
 * All tests share one loaded state: loadAll fills AssetLoader's static lists and fields once,
 * before any test runs. The tests read those statics directly or, for sounds, through reflection
 * over AssetLoader's public fields. Work that needs the graphics or audio backend runs inside
 * GLTestApp.run or GLTestApp.call. Tests that change shared state put it back: the options test
 * removes its preferences and loads again, and the sound test ends with sounds reloaded.
 */
package com.tellabex.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.fenrelor.GLTestApp;
import com.fenrelor.GameEngine.FenrelorSound;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.SoundGroup;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.Utils.Pair;
import com.tellabex.GameEngine.DribbleSkins;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads every asset on the GL thread the way the game does, then checks the textures, the frame
 * counts the code indexes, the options read back from the preferences and the per-level sounds.
 */
public class AssetLoaderTest
{
	@BeforeClass
	public static void loadAll() throws Exception
	{
		// A missing or misnamed file makes finishLoading or postload throw here.
		GLTestApp.run(new Runnable()
		{
			@Override
			public void run()
			{
				// load queues the assets and finishLoading blocks until the manager holds them
				// all, so postload runs only after every asset is in memory.
				AssetLoader.load();
				AssetLoader.assetManager.finishLoading();
				AssetLoader.postload();
			}
		});
	}

	/**
	 * Looks a sprite up by its key and fails with the name when it is absent, so the message shows
	 * which asset is missing.
	 */
	private static Sprite sprite(String name)
	{
		for (Pair<String, ?> pair : AssetLoader.spriteList)
			if (pair.getKey().equals(name))
				return (Sprite) pair.getValue();
		throw new AssertionError("no sprite " + name);
	}

	@Test
	public void everyTextureIsLoadedAndUsedWithTheFramesTheCodeDraws() throws Exception
	{
		// The set drops textures shared by several entries. Its size must equal the number of
		// textures the manager loaded, so each loaded texture backs some sprite or background.
		Set<Texture> used = new HashSet<Texture>();
		List<Pair<String, ?>> images = new ArrayList<Pair<String, ?>>(AssetLoader.spriteList);
		images.addAll(AssetLoader.backgroundList);
		for (Pair<String, ?> pair : images)
			used.add(((Sprite) pair.getValue()).getTexture());
		assertTrue(AssetLoader.assetManager.isFinished());
		assertEquals(AssetLoader.assetManager.getAll(Texture.class, new Array<Texture>()).size, used.size());

		// Expected frame count per sprite key; the key is passed as the assertion message so a
		// failure names the sprite.
		Object[][] frames = { { "spriteHealth", 11 }, { "spriteLoading", 3 }, { "spriteTextLetters", 28 },
				{ "spriteTextNumbers", 10 }, { "spriteGumballUI", 5 }, { "spriteTitle", 2 }, { "spriteCheckbox", 2 },
				{ "spriteDribbleCircle", 2 }, { "spriteBattleGate", 4 }, { "spriteBattleGateNumbers", 11 },
				{ "spritePaintGate", 2 }, { "spritePaintGateLights", 9 }, { "spriteCrankyCouch", 6 },
				{ "spriteLaserBeam", 6 }, { "spriteLaser", 12 }, { "spriteBombExploding", 13 }, { "spriteBossWeak", 14 },
				{ "spriteBossBotFireText", 8 }, { "spriteBossBotHat", 3 }, { "spriteBossBotWeakness", 3 },
				{ "spritePaintfall", 3 }, { "spritePaintWater", 3 }, { "spritePaintdropBlue", 11 },
				{ "spritePaintBongos", 5 }, { "spriteStickyBall", 5 }, { "spriteCrumblyWall", 4 },
				{ "spriteCloudPlatform", 3 }, { "spriteFireCannon", 3 }, { "spriteDribbleCannon", 3 },
				{ "spriteFirespawn", 3 }, { "spriteFire", 4 }, { "spriteVine", 2 }, { "spriteDribbleFriend", 6 },
				{ "spriteEndBalloonParticles", 6 }, { "spriteMissileSpawner", 2 }, { "spriteBizBotTurret", 2 } };
		for (Object[] expected : frames)
			assertEquals((String) expected[0], expected[1], sprite((String) expected[0]).getFrames());

		// Dribble.draw picks frames 0 to 17 for every skin but the last.
		for (int i = 0; i < DribbleSkins.passiveSprites.length - 1; i++)
		{
			assertEquals(18, DribbleSkins.passiveSprites[i].getFrames());
			assertEquals(18, DribbleSkins.graySprites[i].getFrames());
			assertTrue(DribbleSkins.introSprites[i].getFrames() >= 2);
		}
		// The skin at OMNI is left out of the loop above but must still have an intro sprite.
		assertNotNull(DribbleSkins.introSprites[DribbleSkins.OMNI]);
		assertEquals(16, AssetLoader.spriteDribble.getWidth());

		assertEquals(7, AssetLoader.menuLevelBackgrounds.size());
		assertTrue(AssetLoader.menuTextColors.size() >= 7);
		assertEquals(DribbleSkins.names.length, AssetLoader.dribbleSkinList.size());
		assertEquals(10, AssetLoader.backgroundList.size());
		assertEquals(6, AssetLoader.musicList.size());

		// Each track opens its file.
		GLTestApp.run(new Runnable()
		{
			@Override
			public void run()
			{
				// Disposing right after each load keeps only one track open at a time.
				for (Pair<String, ?> pair : AssetLoader.musicList)
				{
					((MusicTemplate) pair.getValue()).loadMusic();
					((MusicTemplate) pair.getValue()).dispose();
				}
			}
		});
	}

	@Test
	public void optionsAreReadFromThePreferences() throws Exception
	{
		GLTestApp.run(new Runnable()
		{
			@Override
			public void run()
			{
				// The four options are written and flushed before load so that load reads them
				// back; musicMenu's volume must follow musicVolume.
				Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
				preferences.putFloat("musicVolume", 0.25f);
				preferences.putFloat("soundVolume", 0.5f);
				preferences.putFloat("sensitivity", 0.75f);
				preferences.putBoolean("canVibrate", false);
				preferences.flush();
				AssetLoader.load();
				try
				{
					assertEquals(0.25f, AssetLoader.musicVolume, 0);
					assertEquals(0.25f, AssetLoader.musicMenu.getVolume(), 0);
					assertEquals(0.5f, AssetLoader.soundVolume, 0);
					assertEquals(0.75f, AssetLoader.sensitivity, 0);
					assertFalse(AssetLoader.canVibrate);
				}
				finally
				{
					// The finally block removes the keys and loads again even when an assertion
					// fails, so later tests see the default options.
					preferences.remove("musicVolume");
					preferences.remove("soundVolume");
					preferences.remove("sensitivity");
					preferences.remove("canVibrate");
					preferences.flush();
					AssetLoader.load();
				}
			}
		});
	}

	@Test
	public void everySoundLoadsAndTheLevelSoundsLoadAgainAfterDisposeSounds() throws Exception
	{
		GLTestApp.call(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				// Queue every level sound, as the entities of all levels together would.
				AssetLoader.disposeSounds();
				// The field's shape decides how it is queued: a soundFile name prefix marks one
				// file, and a String[] type marks the files of a sound group.
				for (Field field : AssetLoader.class.getFields())
				{
					if (field.getName().startsWith("soundFile"))
						AssetLoader.loadSound((String) field.get(null));
					else if (field.getType() == String[].class)
						AssetLoader.loadSoundGroup((String[]) field.get(null));
				}
				AssetLoader.assetManager.finishLoading();
				// loadSounds follows finishLoading; after it, every FenrelorSound field must
				// report loaded and every SoundGroup must be non-empty.
				AssetLoader.loadSounds();
				for (Field field : AssetLoader.class.getFields())
				{
					if (field.getType() == FenrelorSound.class)
						assertTrue(field.getName(), ((FenrelorSound) field.get(null)).isLoaded());
					else if (field.getType() == SoundGroup.class)
						assertFalse(field.getName(), ((SoundGroup) field.get(null)).isEmpty());
				}
				// Without an audio device libGDX does not open sound files, so look for them.
				for (String file : AssetLoader.assetManager.getAssetNames())
					if (AssetLoader.assetManager.getAssetType(file) == Sound.class)
						assertTrue(file, Gdx.files.internal(file).exists());

				// Two rounds show that dispose and reload can repeat. Each dispose empties the
				// level sounds, and reloading only bouncing and death leaves others, such as the
				// waterfall, unloaded.
				for (int i = 0; i < 2; i++)
				{
					AssetLoader.disposeSounds();
					assertEquals(0, AssetLoader.sndGrpPlayerBouncing.size());
					assertFalse(AssetLoader.soundPlayerDeath.isLoaded());
					assertFalse(AssetLoader.assetManager.isLoaded(AssetLoader.soundFilePlayerDeath));
					// The pause sounds play in levels, so they stay.
					assertTrue(AssetLoader.soundUIPausing.isLoaded());

					AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerBouncingNames);
					AssetLoader.loadSound(AssetLoader.soundFilePlayerDeath);
					AssetLoader.assetManager.finishLoading();
					AssetLoader.loadSounds();
					assertEquals(AssetLoader.sndGrpPlayerBouncingNames.length, AssetLoader.sndGrpPlayerBouncing.size());
					assertTrue(AssetLoader.sndGrpPlayerBouncing.get(0).isLoaded());
					assertTrue(AssetLoader.soundPlayerDeath.isLoaded());
					assertFalse(AssetLoader.soundWaterfall.isLoaded());
				}
				return null;
			}
		});
	}
}
