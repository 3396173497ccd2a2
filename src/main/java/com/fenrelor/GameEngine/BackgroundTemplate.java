package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Texture;

/**
 * The image of a background: a sprite whose frames a Background draws tiled behind the entities.
 */
public class BackgroundTemplate extends Sprite
{
	public BackgroundTemplate(Texture image, int frames)
	{
		super(image, frames);
	}
}
