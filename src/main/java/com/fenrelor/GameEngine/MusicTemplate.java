package com.fenrelor.GameEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

/**
 * One music track. The libGDX music is opened by loadMusic, or by play when it is not open, and
 * released by dispose; volume and looping are kept across reloads. Every call is safe while the
 * track is not open.
 */
public class MusicTemplate
{
	private FileHandle musicLocation = null;
	private Music music = null;
	private float volume = 1;
	private boolean looping = false;
	
	public MusicTemplate(FileHandle musicLocation)
	{
		this.musicLocation = musicLocation;
	}
	
	public void loadMusic()
	{
		if (music == null)
		{
			music = Gdx.audio.newMusic(musicLocation);
			music.setVolume(volume);
			music.setLooping(looping);
		}
	}
	
	public void play()
	{
		loadMusic();
		music.play();
	}
	
	/**
	 * Stopping also rewinds, so the next play starts from the beginning.
	 */
	public void stop()
	{
		if (music != null)
			music.stop();
	}
	
	public void pause()
	{
		if (music != null)
			music.pause();
	}
	
	public boolean isPlaying()
	{
		return music != null && music.isPlaying();
	}
	
	public void dispose()
	{
		if (music != null)
		{
			music.dispose();
			music = null;
		}
	}
	
	public void setVolume(float volume)
	{
		this.volume = volume;
		if (music != null)
			music.setVolume(volume);
	}
	
	public float getVolume()
	{
		return volume;
	}
	
	public void setLooping(boolean looping)
	{
		this.looping = looping;
		if (music != null)
			music.setLooping(looping);
	}
	
	public boolean isLooping()
	{
		return looping;
	}
}
