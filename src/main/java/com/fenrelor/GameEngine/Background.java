package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;

/**
 * A background drawn behind the entities from a template. It is anchored in the world: the image's
 * top-left corner lies at minus the offset, and it repeats from there along the tiled axes.
 */
public class Background
{
	private BackgroundTemplate template = null;
	private Vector2 offset = new Vector2();
	private boolean tilingX = false;
	private boolean tilingY = false;
	private float alpha = 1;
	private Color tint = new Color();
	
	public Background(BackgroundTemplate template)
	{
		this.template = template;
	}
	
	public BackgroundTemplate getTemplate()
	{
		return template;
	}
	
	/**
	 * Draws the part of the background inside the view, with the batch begun on the camera.
	 */
	public void drawBackground(GameRenderer renderer, int frame)
	{
		Vector2 view = renderer.getCamPos(false);
		Vector2 size = renderer.getDimensions();
		float x = -offset.x;
		float y = -offset.y;
		float width = template.getWidth();
		float height = template.getHeight();
		
		// A tiled axis starts at the last whole tile before the view's edge and covers the view.
		if (tilingX)
		{
			x += (float) Math.floor((view.x - x) / width) * width;
			width = view.x + size.x - x;
		}
		if (tilingY)
		{
			y += (float) Math.floor((view.y - y) / height) * height;
			height = view.y + size.y - y;
		}
		
		tint.set(renderer.getBatcher().getColor());
		tint.a = alpha;
		template.drawTiled(frame % template.getFrames(), x, y, width, height, tint, renderer);
	}
	
	public Vector2 getOffset()
	{
		return offset;
	}
	
	public void setOffset(Vector2 offset)
	{
		this.offset = offset;
	}
	
	public void setTilingX(boolean tilingX)
	{
		this.tilingX = tilingX;
	}
	
	public void setTilingY(boolean tilingY)
	{
		this.tilingY = tilingY;
	}
	
	public float getAlpha()
	{
		return alpha;
	}
	
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
}
