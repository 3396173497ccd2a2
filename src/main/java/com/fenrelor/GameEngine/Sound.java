package com.fenrelor.GameEngine;

import com.badlogic.gdx.files.FileHandle;

// Abstracts a sound object

public interface Sound
{
	// disposes this sound
	public void dispose ();

	// is this sound loaded?
	public boolean isLoaded();

	// loads the libgdx sound object
	public void load(com.badlogic.gdx.audio.Sound nextSound);

	/**
	 * Loads from a file instead of taking an already created libgdx sound.
	 */
	public void load(FileHandle handle);

	// play the sound with the given volume
	// returns an ID of the sound for future references
	public long play (float volume);

	/**
	 * Play overload that takes no volume, pitch or pan.
	 */
	public long play ();

	// play the sound with the given volume, pitch and pan
	// returns an ID of the sound for future references
	public long play (float volume, float pitch, float pan);

	// stop playing the sound with the given ID
	public void stop (long id);

	/**
	 * Takes no ID, unlike stop (long id). SoundGroup.stop and stopAll call this form.
	 */
	public void stop ();

	// pause the sound with the given ID
	public void pause (long id);

	/**
	 * Takes no ID, unlike pause (long id).
	 */
	public void pause ();

	// play the sound - looping
	// returns an ID of the sound for future references
	public long loop ();

	// play the sound - looping - with volume
	// returns an ID of the sound for future references
	public long loop (float volume);

	// play the sound - looping - with volume, pitch and pan
	// returns an ID of the sound for future references
	public long loop (float volume, float pitch, float pan);

	// set the volume of the sound with specified ID
	public void setVolume (long id, float volume);

	// set the pitch multiplier of the sound with specified ID
	public void setPitch (long id, float pitchMultiplier);

	// set the pan and volume of the sound with specified ID
	public void setPan (long id, float pan, float volume);
}
