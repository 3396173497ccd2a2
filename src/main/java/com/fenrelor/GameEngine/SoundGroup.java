package com.fenrelor.GameEngine;

import java.util.ArrayList;
import java.util.Random;

// Group of sounds -- plays random sound from the group
public class SoundGroup extends ArrayList<Sound>
{
	/**
	 * Required because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = -6014066721354956351L;
	private static Random rand = new Random();
	/**
	 * Shared by every group. When true, playRandom and getRandom always use the first sound
	 * instead of drawing a random index.
	 */
	public static boolean cpuSaver = false;

	// picks one of the sounds in the group at random with the given volume
	public void playRandom (float volume)
	{
		// Random.nextInt(0) throws IllegalArgumentException, so an empty group plays nothing.
		if (this.size() > 0)
		{
			if (cpuSaver)
			{
				this.get(0).play(volume);
			}
			else
			{
				this.get(rand.nextInt(this.size())).play(volume);
			}
		}
	}

	/**
	 * Returns null when the group is empty.
	 */
	public Sound getRandom ()
	{
		Sound sound = null;

		if (cpuSaver)
		{
			if (this.size() > 0)
			{
				sound = this.get(0);
			}
		}
		else
		{
			if (this.size() > 0)
			{
				sound = this.get(rand.nextInt(this.size()));
			}
		}
		return sound;
	}

	// plays the sound at the given index with the given volume
	public void play (int index, float volume)
	{
		if (index < this.size())
		{
			this.get(index).play(volume);
		}
	}

	// plays all sounds in this group with the given volume
	public void playAll (float volume)
	{
		for (Sound sound : this)
		{
			sound.play(volume);
		}
	}

	public void stop (int index)
	{
		if (index < this.size())
		{
			this.get(index).stop();
		}
	}

	public void stopAll ()
	{
		for (Sound sound : this)
		{
			sound.stop();
		}
	}

	// disposes all sounds in this group and empties it
	public void dispose ()
	{
		for (Sound sound : this)
		{
			sound.dispose();
		}
		// Clearing after dispose keeps disposed sounds from being played through this group.
		this.clear();
	}
}
