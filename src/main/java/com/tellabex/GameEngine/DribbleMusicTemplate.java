/*
 * Wraps a music file so that play reaches the base player only while AssetLoader.isPlayingMusic is
 * true, checked at each call.
 */
package com.tellabex.GameEngine;

import com.badlogic.gdx.files.FileHandle;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.MusicTemplate;

public class DribbleMusicTemplate extends MusicTemplate {

	public DribbleMusicTemplate(FileHandle musicLocation) {
		super(musicLocation);
	}
	
	@Override
	public void play() {
		if (AssetLoader.isPlayingMusic)
			super.play();
	}

}
