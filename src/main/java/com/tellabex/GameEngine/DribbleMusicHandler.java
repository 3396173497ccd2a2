/*
 * Music starts only while AssetLoader.isPlayingMusic is true; otherwise startMusic does nothing.
 */
package com.tellabex.GameEngine;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.Helpers.MusicHandler;

public class DribbleMusicHandler extends MusicHandler {
	@Override
	public void startMusic(MusicTemplate music) {
		if (AssetLoader.isPlayingMusic)
			super.startMusic(music);
	}
}
