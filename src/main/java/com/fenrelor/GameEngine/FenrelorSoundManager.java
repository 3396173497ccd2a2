package com.fenrelor.GameEngine;

import com.fenrelor.Utils.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One entry per playing instance as (sound, ID, volume), so the caps and eviction can count them.
 * Every access holds the list's monitor because the finish timer removes entries from its own
 * thread.
 */
public class FenrelorSoundManager
{
	private int maxSounds = 0;
	private List<Triple<FenrelorSound, Long, Float>> soundList = new ArrayList<Triple<FenrelorSound, Long, Float>>();

	private Timer timer = null;

	// pass in a value for maxSounds to determine how many sounds can play at the same time
	public FenrelorSoundManager (int maxSounds)
	{
		this.maxSounds = maxSounds;
		timer = new Timer();
	}

	// check if the sound can be played
	private boolean soundPlayable(FenrelorSound sound)
	{
		synchronized (soundList)
		{
			// Prioritized sounds skip both the global cap and the per-sound cap.
			return (sound.prioritized ? true : (soundList.size() < maxSounds && !soundMaxxed(sound)));
		}
	}

	// check if distinct sound has been maxxed out
	private boolean soundMaxxed(FenrelorSound targetSound)
	{
		synchronized(soundList)
		{
			int count = 0;
			for (Triple<FenrelorSound, Long, Float> sound : soundList)
			{
				if (sound.First == targetSound)
				{
					count++;
				}
			}
			// Counts by reference. With maxInstances 2 and two live entries of this sound, a third
			// is refused.
			return (count >= targetSound.maxInstances);
		}
	}

	// add a new sound instance to the list
	// if there are too many active sound instances -- remove any low priority, low volume instances
	private long addSound(Triple<FenrelorSound, Long, Float> targetSound, boolean isLooping)
	{
		synchronized(soundList)
		{
			// if the sound is successfully playing and is not a looping type, then attach a timer task to automatically remove it once it finishes
			if (targetSound.Second >= 0)
			{
				// A sound whose length is unknown (negative) gets no timer, and its entry stays
				// until it is stopped or evicted.
				if (!isLooping && targetSound.First.length >= 0)
				{
					// Timer takes the delay in milliseconds. The task is queued before eviction
					// runs, so it may later fire for an instance that was already evicted.
					timer.schedule(new SoundFinishedTask(targetSound.Second, targetSound.First, this), targetSound.First.length);
				}

				// if the maximum number of sound instances has been reached -- remove the quietest sounds from the list until there is room to play
				while (soundList.size() >= maxSounds)
				{
					Triple<FenrelorSound,Long,Float> trashSound = null;

					for (Triple<FenrelorSound, Long, Float> sound : soundList)
					{
						if (!sound.First.prioritized && (trashSound == null || (trashSound.Third > sound.Third)))
						{
							trashSound = sound;
						}
					}

					if (trashSound != null)
					{
						this.removeSound(trashSound);
					}
					else
					{
						break;
					}
				}

				// add the new sound instance to the list
				soundList.add(targetSound);
			}
			else
			{
				// A negative ID means nothing started, so no entry is kept.
				return -1;
			}
			return targetSound.Second;
		}
	}

	// remove the given sound instance -- the libgdx sound instance is identified by its ID
	private void removeSound(Triple<FenrelorSound, Long, Float> targetSound)
	{
		synchronized(soundList)
		{
			if (soundList.contains(targetSound))
			{
				soundList.remove(targetSound);
			}

			if (targetSound.Second >= 0)
			{
				targetSound.First.trueStop(targetSound.Second);
			}
		}
	}

	// remove the instance of the given sound with the given ID
	private void removeSound(FenrelorSound sound, long id)
	{
		synchronized(soundList)
		{
			Triple<FenrelorSound, Long, Float> targetSound = null;
			for (Triple<FenrelorSound, Long, Float> entry : soundList)
			{
				if (entry.First == sound && entry.Second == id)
				{
					targetSound = entry;
					break;
				}
			}

			if (targetSound != null)
			{
				soundList.remove(targetSound);
			}

			// Stops the ID even when no entry matched, as when the finish timer fires after the
			// instance was evicted or stopped.
			if (id >= 0)
			{
				sound.trueStop(id);
			}
		}
	}

	// remove all instances of a given sound -- all copies of given type are removed
	private void removeAllSounds(FenrelorSound sound)
	{
		synchronized(soundList)
		{
			// Matches are gathered first and removed afterwards, because removing from soundList
			// while iterating it throws ConcurrentModificationException.
			List<Triple<FenrelorSound, Long, Float>> targetSounds = new ArrayList<Triple<FenrelorSound, Long, Float>>();

			for (Triple<FenrelorSound, Long, Float> entry : soundList)
			{
				if (entry.First == sound)
				{
					targetSounds.add(entry);
				}
			}

			for (Triple<FenrelorSound, Long, Float> targetSound : targetSounds)
			{
				soundList.remove(targetSound);
			}

			// Stops every instance of the sound, tracked or not.
			sound.trueStop();
		}
	}

	// play the given sound
	public long play(FenrelorSound sound)
	{
		// The ternary calls truePlay only after soundPlayable passes, so a refused sound never
		// starts and -1 is returned.
		return (soundPlayable(sound) ? addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(), 1f), false) : -1);
	}

	// play the given sound with the given volume
	public long play(FenrelorSound sound, float volume)
	{
		return (soundPlayable(sound) ? addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(volume), volume), false) : -1);
	}

	// play the given sound with the given volume, pitch and pan
	public long play(FenrelorSound sound, float volume, float pitch, float pan)
	{
		return (soundPlayable(sound) ? addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(volume, pitch, pan), volume), false) : -1);
	}

	// stop playing a sound - will stop all copies of the sound
	public void stop(FenrelorSound sound)
	{
		removeAllSounds(sound);
	}

	/**
	 * Paused instances stay in the list, still count toward the caps, and are still removed when
	 * their timer fires.
	 */
	public void pause(FenrelorSound sound)
	{
		sound.truePause();
	}

	// play the given sound - looping
	public long loop(FenrelorSound sound)
	{
		// Marks the sound object itself, so later play calls for it also skip the caps and none of
		// its entries is evicted. Looping instances get no finish timer and stay until stopped.
		sound.prioritized = true;
		return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(), 1f), true);
	}

	// play the given sound - looping - with volume
	public long loop(FenrelorSound sound, float volume)
	{
		sound.prioritized = true;
		return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(volume), volume), true);
	}

	// play the given sound - looping - with volume, pitch and pan
	public long loop(FenrelorSound sound, float volume, float pitch, float pan)
	{
		sound.prioritized = true;
		return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(volume, pitch, pan), volume), true);
	}

	// stop playing the sound with the given ID
	public void stop(FenrelorSound sound, long id)
	{
		removeSound(sound, id);
	}

	// pause the sound with the given ID
	public void pause(FenrelorSound sound, long id)
	{
		sound.truePause(id);
	}

	// set the volume of the given sound with specified ID
	public void setVolume(FenrelorSound sound, float soundId, float volume)
	{
		synchronized(soundList)
		{
			for (int index = 0; index < soundList.size(); ++index)
			{
				if (soundList.get(index).First == sound && soundList.get(index).Second == soundId)
				{
					// Only the stored volume that eviction ranks by changes. Nothing is sent to
					// the playing sound.
					soundList.get(index).Third = volume;
				}
			}
		}
	}

	// timer task that removes a sound instance once it has finished playing
	private class SoundFinishedTask extends TimerTask
	{
		private long soundID = -1;
		private FenrelorSound sound = null;
		private FenrelorSoundManager master = null;

		public SoundFinishedTask(long soundID, FenrelorSound sound, FenrelorSoundManager master)
		{
			this.soundID = soundID;
			this.sound = sound;
			this.master = master;
		}

		/**
		 * Runs on the Timer thread. removeSound takes the list lock before touching entries.
		 */
		public void run()
		{
			if (soundID >= 0 && sound != null && master != null)
			{
				master.removeSound(sound, soundID);
			}
		}
	}
}
