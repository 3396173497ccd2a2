/*
 * Wraps a libGDX sound so that play, loop, stop and pause go through a FenrelorSoundManager when
 * one is assigned, or straight to the sound when it is not. The true* methods always act on the
 * wrapped sound directly and skip the manager. While nothing is loaded, the routed calls do
 * nothing, and those that return an id give -1. dispose stops and releases the sound and returns
 * the wrapper to the unloaded state.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class FenrelorSound implements Sound
{
	private com.badlogic.gdx.audio.Sound sound = null;
	public boolean prioritized = false;
	public int maxInstances = 5;
	public int length = -1;
	/**
	 * When null, every routed call goes straight to the libGDX sound.
	 */
	public FenrelorSoundManager manager = null;
	
	@Override
	public long play()
	{
		if (this.sound != null)
		{
			// With a manager, the id returned is whatever the manager gives back, not necessarily
			// a libGDX id.
			return (this.manager == null) ? sound.play() : this.manager.play(this);
		}
		// Same value libGDX uses for a failed play, so callers can treat both cases alike.
		return -1;
	}

	@Override
	public long play(float volume)
	{
		if (this.sound != null)
		{
			return (this.manager == null) ? sound.play(volume) : this.manager.play(this, volume);
		}
		return -1;
	}

	@Override
	public long play(float volume, float pitch, float pan)
	{
		if (this.sound != null)
		{
			return (this.manager == null) ? sound.play(volume, pitch, pan) : this.manager.play(this, volume, pitch, pan);
		}
		return -1;
	}

	@Override
	public void stop()
	{
		if (this.sound != null)
		{
			if (this.manager == null)
			{
				sound.stop();
			}
			else
			{
				manager.stop(this);
			}
		}
	}

	@Override
	public void pause()
	{
		if (this.sound != null)
		{
			if (this.manager == null)
			{
				sound.pause();
			}
			else
			{
				manager.pause(this);
			}
		}
	}

	@Override
	public void load(FileHandle file)
	{
		// Gdx.audio is only available once the libGDX application is running.
		sound = Gdx.audio.newSound(file);
	}

	@Override
	public void load(com.badlogic.gdx.audio.Sound sound)
	{
		this.sound = sound;
	}

	@Override
	public boolean isLoaded()
	{
		return this.sound != null;
	}

	@Override
	public long loop()
	{
		if (this.sound != null)
		{
			return (this.manager == null) ? sound.loop() : this.manager.loop(this);
		}
		return -1;
	}

	@Override
	public long loop(float volume)
	{
		if (this.sound != null)
		{
			return (this.manager == null) ? sound.loop(volume) : this.manager.loop(this, volume);
		}
		return -1;
	}

	@Override
	public long loop(float volume, float pitch, float pan)
	{
		if (this.sound != null)
		{
			return (this.manager == null) ? sound.loop(volume, pitch, pan) : this.manager.loop(this, volume, pitch, pan);
		}
		return -1;
	}
	
	@Override
	public void stop(long soundId)
	{
		if (this.sound != null)
		{
			if (this.manager == null)
			{
				sound.stop(soundId);
			}
			else
			{
				manager.stop(this, soundId);
			}
		}
	}

	@Override
	public void pause(long soundId)
	{
		if (this.sound != null)
		{
			if (this.manager == null)
			{
				sound.pause(soundId);
			}
			else
			{
				manager.pause(this, soundId);
			}
		}
	}

	@Override
	public void setVolume(long soundId, float volume)
	{
		if (this.sound != null)
		{
			// Unlike play and stop, volume is always set on the sound itself, and the manager is
			// only told about the new value afterwards.
			this.sound.setVolume(soundId, volume);
			if (this.manager != null)
			{
				this.manager.setVolume(this, soundId, volume);
			}
		}
	}

	@Override
	public void setPitch(long soundId, float pitch)
	{
		if (this.sound != null)
		{
			// Pitch and pan are never passed to the manager.
			this.sound.setPitch(soundId, pitch);
		}
	}

	@Override
	public void setPan(long soundId, float pan, float volume)
	{
		if (this.sound != null)
		{
			this.sound.setPan(soundId, pan, volume);
		}
	}

	/**
	 * No null check: any true* call before load or after dispose throws NullPointerException.
	 */
	public long truePlay()
	{
		return sound.play();
	}

	public long truePlay(float volume)
	{
		return sound.play(volume);
	}

	public long truePlay(float volume, float pitch, float pan)
	{
		return sound.play(volume, pitch, pan);
	}

	public void trueStop()
	{
		sound.stop();
	}

	public void truePause()
	{
		sound.pause();
	}
	
	public long trueLoop()
	{
		return sound.loop();
	}

	public long trueLoop(float volume)
	{
		return sound.loop(volume);
	}

	public long trueLoop(float volume, float pitch, float pan)
	{
		return sound.loop(volume, pitch, pan);
	}
	
	public void trueStop(long soundId)
	{
		sound.stop(soundId);
	}

	public void truePause(long soundId)
	{
		sound.pause(soundId);
	}
	
	@Override
	public void dispose()
	{
		if (this.sound != null)
		{
			// Stopping before dispose ends any playing instances, and nulling makes isLoaded false
			// so later routed calls do nothing.
			this.sound.stop();
			this.sound.dispose();
			this.sound = null;
		}
	}

}
