package com.fenrelor.Helpers;

import com.fenrelor.GameEngine.MusicTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles any music that is used.
 */
public class MusicHandler {

    /**
     * The list of music objects.
     */
    private List<MusicTemplate> musicList = null;

    public MusicHandler()   {
        this.musicList = new ArrayList<MusicTemplate>();
    }

    /**
     * Stops every music object from playing.
     */
    public void stopMusic()  {
        for (int a=0; a<musicList.size(); a++)
            musicList.get(a).stop();
    }

    /**
     * This adds a music object to the list.
     *
     * @param music The music object to add.
     */
    public void addMusic(MusicTemplate music)    {
        // Adding the same music twice has no effect, so each entry is stopped, paused or disposed
        // only once.
        if (!musicList.contains(music))
            musicList.add(music);
    }

    /**
     * This pauses a music object if it is in the list, whether it is playing or not.
     *
     * @param music The music object to pause.
     */
    public void pauseMusic(MusicTemplate music)    {
        // Music that is not in the list is ignored.
        if (musicList.contains(music))
            music.pause();
    }

    /**
     * Removes the input music from the handler.
     *
     * @param music The music to remove.
     */
    public void removeMusic(MusicTemplate music)  {
        // The music is stopped even if it was never added.
        music.stop();
        musicList.remove(music);
    }

    /**
     * This starts playing a music object if it is in the list.  It doesn't restart from the beginning.
     * Only one music object can be playing at a time.
     *
     * @param music The music object to resume.
     */
    public void resumeMusic(MusicTemplate music)    {
        // The music passed in is excluded from the stop loop, so play continues from its paused
        // position instead of restarting.
        if (musicList.contains(music))  {
            // First checks to see if another music object is playing
            for (int a=0; a<musicList.size(); a++)
                if (musicList.get(a).isPlaying() && musicList.get(a) != music)
                    musicList.get(a).stop();

            // Now this music object is started
            music.play();

        }
    }

    /**
     * This starts playing a music object if it is in the list.  It starts from the beginning.  If a music
     * object is already playing, it is stopped and the input music object is started.
     * Only one music object can be playing at a time.
     *
     * @param music The music object to start.
     */
    public void startMusic(MusicTemplate music)    {
        if (musicList.contains(music))  {
            // If a music object is already playing, it is stopped
            for (int a=0; a<musicList.size(); a++)
                if (musicList.get(a).isPlaying())
                    musicList.get(a).stop();

            // The input music object is restarted
            music.stop();
            // Stopping first rewinds the music, so play starts from the beginning even if it was
            // paused partway.
            music.play();
        }
    }
    
    /**
     * This disposes of every music object in the list.
     */
	public void unload()  {
		// The list is not cleared, so the disposed objects stay in it.
		for (MusicTemplate music : musicList)
			music.dispose();
	}

    /**
     * Sets the volume of all music in the list.
     * @param volume The volume, between 0 and 1.
     */
    public void setVolume(float volume)  {
        // Only music already in the list is changed; music added later keeps its own volume.
        for (MusicTemplate music : musicList)
            music.setVolume(volume);
    }
}
