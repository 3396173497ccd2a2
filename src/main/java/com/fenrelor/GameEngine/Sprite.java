/*
 * Cuts a texture or texture region into equal animation frames and draws them through a
 * GameRenderer's SpriteBatch or through a batch passed in directly. Each constructor works out the
 * size of one frame and stores a vertically flipped TextureRegion for each frame in image, plus a
 * matching libGDX Sprite in spriteImage. Most draw methods reduce the frame index modulo frames.
 * The tint and alpha variants swap the batch colour and then restore a copy. The batch methods
 * take raw 20-float vertex arrays. They pick a frame by shifting u coordinates for the duration of
 * one draw and cull against a widened screen rectangle. The monocolor methods build triangles,
 * lines and polygon outlines whose every vertex samples the same u, v point of frame 0.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.FenrelorMath;
import com.fenrelor.Utils.TiledDrawableYDown;

import java.util.ArrayList;
import java.util.List;

public class Sprite extends FenrelorObject
{
	/**
	 * Size in pixels of one frame, not of the whole source image; both stay 0 with the no-argument
	 * constructor.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Number of frames, kept at 1 or more by the other constructors; the draw methods use it as
	 * the modulo divisor for frame indices.
	 */
	private int frames = 0;
	
	/**
	 * Whole source texture; drawAll and drawAllOffset divide by its width to turn a frame's pixel
	 * offset into a u offset.
	 */
	private Texture baseTexture = null;
	/**
	 * One flipped region per frame, indexed by frame number.
	 */
	private List<TextureRegion> image = null;
	/**
	 * Parallel to image, one libGDX Sprite per frame; only the alpha overload of draw uses it.
	 */
	private List<com.badlogic.gdx.graphics.g2d.Sprite> spriteImage = new ArrayList<>();

	/**
	 * Scratch rectangle reused by drawAll and drawAllOffset for the widened culling bounds.
	 */
	Rectangle screenBoundaries = new Rectangle();
	
	TextureRegion tempTextureRegion = null;
	
	/**
	 * Scratch vectors for the alpha and tint variants of drawAbsolute, so those calls create no
	 * new vectors.
	 */
	Vector2 translation = new Vector2();
	Vector2 camPos = new Vector2();
	
	/**
	 * Leaves frames at 0 and the frame list empty, so frame-based drawing needs one of the other
	 * constructors.
	 */
	public Sprite()
	{
		image = new ArrayList<TextureRegion>();
	}
	
	/**
	 * Treats the texture as a horizontal strip: a 256-pixel-wide texture with 4 frames gives width
	 * 64 and regions starting at x 0, 64, 128 and 192. Integer division drops any remainder, so
	 * with a width of 250 the last 2 columns are never shown.
	 */
	public Sprite(Texture image, int frames)
	{
		this.baseTexture = image;
		
		// Values below 1 become 1, so the division below and the later modulo never use zero or a
		// negative count.
		if (frames < 1)
			frames = 1;
		
		this.frames = frames;
		
		//Set width
		width = image.getWidth() / frames;
		
		//Set height
		height = image.getHeight();
		
		this.image = new ArrayList<TextureRegion>();
		
		//If we have more than one frame, split up animation frames
		if(frames > 1)
		{
			for(int i = 0 ; i < frames ; i++)
			{
				TextureRegion tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getHeight());
				tempTextureRegion.flip(false, true);
				this.image.add(tempTextureRegion);
				spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else
		{
			// A single frame covers the whole texture, with no need for the strip arithmetic.
			TextureRegion tempTextureRegion = new TextureRegion(image, 0, 0, image.getWidth(), image.getHeight());
			tempTextureRegion.flip(false, true);
			this.image.add(tempTextureRegion);
			spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}
	
	/**
	 * Same split as the Texture constructor, but the sub-regions are positioned relative to the
	 * given region, so the strip may sit anywhere inside a larger texture.
	 */
	public Sprite(TextureRegion image, int frames)
	{
		this.baseTexture = image.getTexture();
		
		if (frames < 1)
			frames = 1;
		
		this.frames = frames;
		
		//Set width
		width = image.getRegionWidth() / frames;
		
		//Set height
		height = image.getRegionHeight();
		
		this.image = new ArrayList<TextureRegion>();
		
		//If we have more than one frame, split up animation frames
		if(frames > 1)
		{
			for(int i = 0 ; i < frames ; i++)
			{
				TextureRegion tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getRegionHeight());
				tempTextureRegion.flip(false, true);

				this.image.add(tempTextureRegion);
				spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else
		{
			TextureRegion tempTextureRegion = new TextureRegion(image);
			tempTextureRegion.flip(false, true);
			this.image.add(tempTextureRegion);
			spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}
	
	/**
	 * When vertical is true the frames are stacked top to bottom: a 32x128 region with 4 frames
	 * gives 32x32 frames at y 0, 32, 64 and 96.
	 */
	public Sprite(TextureRegion image, int frames, boolean vertical)
	{
		this.baseTexture = image.getTexture();
		
		if (frames < 1)
			frames = 1;
		
		this.frames = frames;
		
		//Set width
		width = vertical ? image.getRegionWidth() : image.getRegionWidth() / frames;
		
		//Set height
		height = vertical ? image.getRegionHeight() / frames : image.getRegionHeight();
		
		this.image = new ArrayList<TextureRegion>();
		
		//If we have more than one frame, split up animation frames
		if(frames > 1)
		{
			for(int i = 0 ; i < frames ; i++)
			{
				// The horizontal slice is always built first and then replaced when the strip is
				// vertical.
				TextureRegion tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getRegionHeight());
				
				if (vertical)
					tempTextureRegion = new TextureRegion(image, 0, i * height, image.getRegionWidth(), height);
				
				tempTextureRegion.flip(false, true);
				this.image.add(tempTextureRegion);
				spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else
		{
			TextureRegion tempTextureRegion = new TextureRegion(image);
			tempTextureRegion.flip(false, true);
			this.image.add(tempTextureRegion);
			spriteImage.add(new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}
	
	/**
	 * Reducing modulo frames makes the index wrap: with 4 frames, frame 6 draws frame 2. centerX
	 * and centerY are the origin for rotation and scaling, and stretchX and stretchY scale the
	 * frame's width and height.
	 */
	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, GameRenderer renderer)
	{
		frame = frame % this.frames;
		
		renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}

	/**
	 * The cached Sprite for the frame is shared across calls, so origin, rotation, scale, colour
	 * and position are all set again on every call before drawing. Its colour is taken from the
	 * batch and only the alpha is replaced.
	 */
	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, float alpha, GameRenderer renderer)
	{
		frame = frame % this.frames;
		
		spriteImage.get(frame).setOrigin(centerX, centerY);
		spriteImage.get(frame).setRotation(rotation);
		spriteImage.get(frame).setScale(stretchX, stretchY);
		spriteImage.get(frame).setColor(renderer.getBatcher().getColor());
		spriteImage.get(frame).setAlpha(alpha);
		spriteImage.get(frame).setPosition(x, y);
		spriteImage.get(frame).draw(renderer.getBatcher());
	}

	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, Color tint, GameRenderer renderer)
	{
		frame = frame % this.frames;
		
		Color color = renderer.getBatcher().getColor();
		
		// Compared by reference: passing the batch's own Color object skips the swap, while a
		// different object with equal values still goes through it.
		if (tint != color)
		{
			// getColor returns the batch's own object, which setColor overwrites, so a copy is
			// kept to put back.
			color = color.cpy();
			renderer.getBatcher().setColor(tint);
			renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			
			renderer.getBatcher().setColor(color);
		}
		else
		{
			renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}
	}
	
	/**
	 * The u, v values inside positions decide which part of the texture appears; frame only
	 * chooses a region whose texture is the same for every frame.
	 */
	public void draw(float[] positions, int frame, GameRenderer renderer)
	{
		frame = frame % this.frames;
		
		TextureRegion tempTextureRegion = image.get(frame);
		
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}
	
	/**
	 * Draw a collection of sprites at once (preferably the same unique sprite)
	 * 
	 * @param positions Vertex data per sprite, 20 floats each (x, y, color, u, v for four corners)
	 * @param frame Frame to use (will be cut down automatically)
	 * @return Amount of sprites drawn inside the screen boundaries
	 */
	public int drawAll(float[][] positions, int frame, GameRenderer renderer, Rectangle trueScreenBoundaries)
	{
		frame = frame % this.frames;
		
		// Worked value: with 64-pixel frames, frame 2 and a 256-pixel texture, 128 / 256 = 0.5 is
		// added to every u. The arrays are therefore expected to hold frame 0's u values.
		float textureRatioXOffset = frame * this.getWidth();
		textureRatioXOffset /= baseTexture.getWidth();
		
		// The screen rectangle is grown by the larger frame side on every side. Only the first
		// vertex is tested, so a sprite whose first corner lies just off screen but which still
		// overlaps it is not dropped. Example: an 800x600 screen at 0,0 with a 64x32 frame gives
		// bounds -64, -64, 928, 728.
		int maxDimension = Math.max(this.getWidth(), this.getHeight());
		screenBoundaries.set(trueScreenBoundaries.x - maxDimension
							, trueScreenBoundaries.y - maxDimension
							, trueScreenBoundaries.width + maxDimension * 2
							, trueScreenBoundaries.height + maxDimension * 2);
		
		float leftBound = screenBoundaries.x;
		float rightBound = screenBoundaries.x + screenBoundaries.width;
		float topBound = screenBoundaries.y;
		float bottomBound = screenBoundaries.y + screenBoundaries.height;

		SpriteBatch batcher = renderer.getBatcher();
		
		int amountDrawn = 0;
		
		for (int i = 0 ; i < positions.length ; i++)
		{
			//Add texture offset to tex coordinates
			if (frame > 0)
			{
				// Indices 3, 8, 13 and 18 are the u values of the four corners.
				positions[i][3] += textureRatioXOffset;
				positions[i][8] += textureRatioXOffset;
				positions[i][13] += textureRatioXOffset;
				positions[i][18] += textureRatioXOffset;
			}

			//Cull sprites
			if	(leftBound <= positions[i][0]
				&& rightBound >= positions[i][0]
				&& topBound <= positions[i][1]
				&& bottomBound >= positions[i][1])
			{
				batcher.draw(baseTexture, positions[i], 0, 20);
				
				amountDrawn++;
			}
			
			//Remove texture offset
			if (frame > 0)
			{
				// Undoing the shift leaves the caller's arrays holding frame 0's u values for the
				// next call, apart from float rounding.
				positions[i][3] -= textureRatioXOffset;
				positions[i][8] -= textureRatioXOffset;
				positions[i][13] -= textureRatioXOffset;
				positions[i][18] -= textureRatioXOffset;
			}
		}
		
		return amountDrawn;
	}
	
	/**
	 * Draw a collection of sprites at once, moved by the given offset (preferably the same unique sprite)
	 * 
	 * @param positions Vertex data per sprite, 20 floats each (x, y, color, u, v for four corners)
	 * @param frame Frame to use (will be cut down automatically)
	 * @return Amount of sprites drawn inside the screen boundaries
	 */
	public int drawAllOffset(float[][] positions, Vector2 offset, int frame, GameRenderer renderer, Rectangle trueScreenBoundaries)
	{
		// Works like drawAll, but also shifts every corner by offset before culling, so the cull
		// tests the moved position. Both shifts are undone before moving on to the next sprite.
		frame = frame % this.frames;
		
		float textureRatioXOffset = frame * this.getWidth();
		textureRatioXOffset /= baseTexture.getWidth();
		
		int maxDimension = Math.max(this.getWidth(), this.getHeight());
		screenBoundaries.set(trueScreenBoundaries.x - maxDimension
							, trueScreenBoundaries.y - maxDimension
							, trueScreenBoundaries.width + maxDimension * 2
							, trueScreenBoundaries.height + maxDimension * 2);
		
		float leftBound = screenBoundaries.x;
		float rightBound = screenBoundaries.x + screenBoundaries.width;
		float topBound = screenBoundaries.y;
		float bottomBound = screenBoundaries.y + screenBoundaries.height;

		SpriteBatch batcher = renderer.getBatcher();
		
		int amountDrawn = 0;
		
		for (int i = 0 ; i < positions.length ; i++)
		{
			//Add rendering offset
			positions[i][0] += offset.x;
			positions[i][1] += offset.y;
			positions[i][5] += offset.x;
			positions[i][6] += offset.y;
			positions[i][10] += offset.x;
			positions[i][11] += offset.y;
			positions[i][15] += offset.x;
			positions[i][16] += offset.y;
			
			//Add texture offset to tex coordinates
			if (frame > 0)
			{
				positions[i][3] += textureRatioXOffset;
				positions[i][8] += textureRatioXOffset;
				positions[i][13] += textureRatioXOffset;
				positions[i][18] += textureRatioXOffset;
			}

			//Cull sprites
			if	(leftBound <= positions[i][0]
				&& rightBound >= positions[i][0]
				&& topBound <= positions[i][1]
				&& bottomBound >= positions[i][1])
			{
				batcher.draw(baseTexture, positions[i], 0, 20);
				
				amountDrawn++;
			}
			
			//Remove texture offset
			if (frame > 0)
			{
				positions[i][3] -= textureRatioXOffset;
				positions[i][8] -= textureRatioXOffset;
				positions[i][13] -= textureRatioXOffset;
				positions[i][18] -= textureRatioXOffset;
			}
			
			//Subtract rendering offset
			positions[i][0] -= offset.x;
			positions[i][1] -= offset.y;
			positions[i][5] -= offset.x;
			positions[i][6] -= offset.y;
			positions[i][10] -= offset.x;
			positions[i][11] -= offset.y;
			positions[i][15] -= offset.x;
			positions[i][16] -= offset.y;
		}
		
		return amountDrawn;
	}
	
	/** Draw the image at coordinates relative to the camera position
	 */
	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, GameRenderer renderer)
	{
		// The camera position is added to x and y, so a fixed x, y keeps the image at the same
		// place relative to the camera; this overload builds new vectors on each call.
		frame = frame % this.frames;
		
		Vector2 translation = renderer.getCamPos(false).cpy().add(new Vector2(x, y));
		
		renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}

	/** Draw the image at coordinates relative to the camera position, with the given alpha
	 */
	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, float alpha, GameRenderer renderer)
	{
		frame = frame % this.frames;

		camPos = renderer.getCamPos(false);
		translation.set(camPos.x + x, camPos.y + y);
		
		Color color = renderer.getBatcher().getColor();

		// The batch colour is swapped only when the requested alpha differs from the current one.
		// The copy keeps the original red, green, blue and alpha to restore afterwards.
		if (alpha != color.a)
		{
			color = color.cpy();
			renderer.getBatcher().setColor(color.r, color.g, color.b, alpha);
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			renderer.getBatcher().setColor(color);
		}
		else
		{
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}
	}

	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, Color tint, GameRenderer renderer)
	{
		frame = frame % this.frames;
		
		translation.set(renderer.getCamPos(false).x + x, renderer.getCamPos(false).y + y);
		
		Color color = renderer.getBatcher().getColor();
		
		if (tint != color)
		{
			color = color.cpy();
			renderer.getBatcher().setColor(tint);
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			
			renderer.getBatcher().setColor(color);
		}
		else
		{
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}	
	}
	
	/**
	 * Unlike draw, frame is not reduced modulo frames here, so it must be below getFrames(). The
	 * width and height parameters are the area to fill, not the frame size.
	 */
	public void drawTiled(int frame, float x, float y, float width, float height, GameRenderer renderer)
	{
		// A new tiled drawable is built on every call from the chosen frame's region.
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));
		
		tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
	}
	
	public void drawTiled(int frame, float x, float y, float width, float height, Color tint, GameRenderer renderer)
	{
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));

		Color color = renderer.getBatcher().getColor();
		
		if (tint != color)
		{
			color = color.cpy();
			renderer.getBatcher().setColor(tint);
			tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
			
			renderer.getBatcher().setColor(color);
		}
		else
		{
			tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
		}
	}
	
	/**
	 * Same as the GameRenderer draw, but for callers that hold a batch directly.
	 */
	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, SpriteBatch batcher)
	{
		frame = frame % this.frames;
		
		batcher.draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}
	
	public void drawTiled(int frame, float x, float y, float width, float height, SpriteBatch batcher)
	{
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));
		
		tiledDrawable.draw(batcher, x, y, width, height);
	}
	
	/**
	 * Every vertex uses the u, v corner of frame 0, so the whole triangle takes the colour of that
	 * single texel multiplied by the vertex colour. The fourth vertex repeats the first,
	 * collapsing the batch's quad into a triangle. Red, green and blue come from the batch colour
	 * and alpha from the argument.
	 */
	public void drawMonocolorTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float alpha, GameRenderer renderer)
	{
		TextureRegion tempTextureRegion = image.get(0);
		float tempU = tempTextureRegion.getU();
		float tempV = tempTextureRegion.getV();

		Color color = renderer.getBatcher().getColor();
		
		float tempColor = Color.toFloatBits(color.r, color.g, color.b, alpha);
		
		float[] positions = { x1, y1, tempColor, tempU, tempV
							, x2, y2, tempColor, tempU, tempV
							, x3, y3, tempColor, tempU, tempV
							, x1, y1, tempColor, tempU, tempV };
		
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}
	
	public void drawMonocolorLine(float x1, float y1, float x2, float y2, float thickness, float alpha, GameRenderer renderer)
	{
		//--Retrieve the first frame's texture region--//
		TextureRegion tempTextureRegion = image.get(0);
		float tempU = tempTextureRegion.getU();
		float tempV = tempTextureRegion.getV();

		// Adding PI / 2 to the result turns the line direction into its perpendicular, treating
		// the angle as radians as cos and sin do.
		float direction = FenrelorMath.direction(x1, y1, x2, y2);
		
		// Half the thickness goes to each side of the line. For a horizontal line with direction 0
		// and thickness 4 this gives (0, 2), so the corners sit at y - 2 and y + 2.
		float subAddAmountX = (float) Math.cos(direction + Math.PI / 2) * thickness / 2;
		float subAddAmountY = (float) Math.sin(direction + Math.PI / 2) * thickness / 2;
                
		// Unlike the alpha triangle, the colour is always white with the given alpha, ignoring the
		// batch colour.
		float tempColor = Color.toFloatBits(1, 1, 1, alpha);
		
		float[] positions = { x1 - subAddAmountX, y1 - subAddAmountY, tempColor, tempU, tempV
							, x2 - subAddAmountX, y2 - subAddAmountY, tempColor, tempU, tempV
							, x2 + subAddAmountX, y2 + subAddAmountY, tempColor, tempU, tempV
							, x1 + subAddAmountX, y1 + subAddAmountY, tempColor, tempU, tempV };
		
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}
	
	/**
	 * Draws the outline of a polygon made of consecutive x, y points, closing the last edge back to the first point
	 * @param points
	 */
	public void drawMonocolorPolygon(float[] points, float thickness, float alpha, GameRenderer renderer)
	{
		// Points are read as x, y pairs, and each pair is joined to the next. The last pair is
		// joined back to the first, so n points give n edges, and an empty array draws nothing.
		for (int i = 0 ; i < points.length ; i+=2)
		{
			//Make sure it doesn't try to access an index that doesn't exist (for completion of last edge)
			if (i + 2 < points.length)
				drawMonocolorLine(points[i], points[i + 1], points[i + 2], points[i + 3], thickness, alpha, renderer);
			else
				drawMonocolorLine(points[i], points[i + 1], points[0], points[1], thickness, alpha, renderer);
		}
	}
	
	public void drawMonocolorTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color tint, GameRenderer renderer)
	{
		TextureRegion tempTextureRegion = image.get(0);
		float tempU = tempTextureRegion.getU();
		float tempV = tempTextureRegion.getV();

		// The tint is used in full, alpha included, and the batch colour is left untouched.
		float tempColor = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a);
		
		float[] positions = { x1, y1, tempColor, tempU, tempV
							, x2, y2, tempColor, tempU, tempV
							, x3, y3, tempColor, tempU, tempV
							, x1, y1, tempColor, tempU, tempV };
		
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}
	
	public void drawMonocolorLine(float x1, float y1, float x2, float y2, float thickness, Color tint, GameRenderer renderer)
	{
		//--Retrieve the first frame's texture region--//
		TextureRegion tempTextureRegion = image.get(0);
		float tempU = tempTextureRegion.getU();
		float tempV = tempTextureRegion.getV();

		float direction = FenrelorMath.direction(x1, y1, x2, y2);
		
		float subAddAmountX = (float) Math.cos(direction + Math.PI / 2) * thickness / 2;
		float subAddAmountY = (float) Math.sin(direction + Math.PI / 2) * thickness / 2;
                
		float tempColor = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a);
		
		float[] positions = { x1 - subAddAmountX, y1 - subAddAmountY, tempColor, tempU, tempV
							, x2 - subAddAmountX, y2 - subAddAmountY, tempColor, tempU, tempV
							, x2 + subAddAmountX, y2 + subAddAmountY, tempColor, tempU, tempV
							, x1 + subAddAmountX, y1 + subAddAmountY, tempColor, tempU, tempV };
		
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}
	
	/**
	 * Draws the outline of a polygon made of consecutive x, y points, closing the last edge back to the first point
	 * @param points
	 */
	public void drawMonocolorPolygon(float[] points, float thickness, Color tint, GameRenderer renderer)
	{
		for (int i = 0 ; i < points.length ; i+=2)
		{
			//Make sure it doesn't try to access an index that doesn't exist (for completion of last edge)
			if (i + 2 < points.length)
				drawMonocolorLine(points[i], points[i + 1], points[i + 2], points[i + 3], thickness, tint, renderer);
			else
				drawMonocolorLine(points[i], points[i + 1], points[0], points[1], thickness, tint, renderer);
		}
	}
	
	public int getFrames()
	{
		return frames;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public int getWidth()
	{
		return width;
	}

	public Texture getTexture()
	{
		// Falls back to the first frame's texture when no base texture was stored.
		return baseTexture != null ? baseTexture : image.get(0).getTexture();
	}
	
	public TextureRegion getTextureRegion(int frame)
	{
		// Returns null instead of throwing when frame is not below the number of stored frames.
		return image != null && image.size() > frame ? image.get(frame) : null;
	}

	@Override
	protected void loadLevelEditorMethods()
	{
		
	}
}
