/*
 * Stands in for the libGDX Audio interface. Each newMusic call builds a Track that only flips
 * flags and appends it to the shared static list, which playing() searches by file name. Sounds
 * come back as mock sounds, while raw audio devices and recorders are refused with
 * UnsupportedOperationException. The list is static and is not cleared here, so tracks from
 * earlier sessions stay in it, and playing() passes over disposed ones.
 */
package com.tellabex.Game;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockSound;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound device of the test window: silent, but it remembers every music track the game
 * opens, so a test can see which are playing and at what volume.
 */
public class RecordingAudio implements Audio {
	public static final List<Track> tracks = new ArrayList<Track>();

	public static class Track implements Music {
		public final String name;
		public boolean playing, looping, disposed;
		public float volume = 1;

		Track(String name) {
			this.name = name;
		}

		public void play() { playing = true; }
		public void pause() { playing = false; }
		public void stop() { playing = false; }
		public boolean isPlaying() { return playing; }
		public void setLooping(boolean looping) { this.looping = looping; }
		public boolean isLooping() { return looping; }
		public void setVolume(float volume) { this.volume = volume; }
		public float getVolume() { return volume; }
		/**
		 * The pan is dropped but the volume is kept, so getVolume reports the last volume given
		 * through either setter.
		 */
		public void setPan(float pan, float volume) { this.volume = volume; }
		public void setPosition(float position) {}
		public float getPosition() { return 0; }
		public void dispose() { playing = false; disposed = true; }
		public void setOnCompletionListener(OnCompletionListener listener) {}
	}

	/** The track of this file name now playing, or null. */
	public static Track playing(String fileName) {
		// The search runs in opening order, so if two playing tracks share a name, the older one
		// is returned.
		for (Track track : tracks)
			if (track.playing && !track.disposed && track.name.equals(fileName))
				return track;
		return null;
	}

	public Music newMusic(FileHandle file) {
		// FileHandle.name() gives the file name with its extension and without any directory, so
		// playing() must be given bare file names.
		Track track = new Track(file.name());
		tracks.add(track);
		return track;
	}

	public Sound newSound(FileHandle file) {
		return new MockSound();
	}

	public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
		throw new UnsupportedOperationException();
	}

	public AudioRecorder newAudioRecorder(int samplingRate, boolean isMono) {
		throw new UnsupportedOperationException();
	}
}
