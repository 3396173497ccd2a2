/*
 * Draws a width-by-height rectangle whose colour cycles from a random starting hue and whose
 * position shifts by 0.3 of the camera's movement since startViewPoint, giving a parallax effect.
 * draw fills it as two half-alpha triangles and outlines its four edges; checkRegion applies the
 * same offset to decide whether the centre is near enough to the view to stay active.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;
import java.util.Random;

public class BackgroundShape extends Entity
{

	public float width = 0;
	public float height = 0;

	public float hue = 0;
	public float colorChangeSpeed = 0.0025f;

	/**
	 * Stays at (0, 0) when the one-argument constructor is used, so the offset is measured from
	 * the origin.
	 */
	Vector2 startViewPoint = new Vector2();

	Random rand = new Random();

	Color color = new Color(0, 0, 0, 1);

	/**
	 * Reused corner buffers; checkRegion also overwrites point1, which only matters inside a
	 * single call.
	 */
	Vector2 point1 = new Vector2();
	Vector2 point2 = new Vector2();
	Vector2 point3 = new Vector2();
	Vector2 point4 = new Vector2();

	public BackgroundShape(GameWorld myWorld)
	{
		super(myWorld);

		// Each shape starts at a different random hue in [0, 1).
		hue = rand.nextFloat();

		setDepth(-100);
	}

	public BackgroundShape(GameWorld myWorld, Vector2 startViewPoint)
	{
		super(myWorld);
		// Components are copied, so later changes to the caller's vector do not move the shape.
		this.startViewPoint.set(startViewPoint);

		hue = rand.nextFloat();

		setDepth(-100);
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		hue += colorChangeSpeed;
		if (hue >= 1)
		{
			hue -= 1;
		}
	}

	@Override
	public void draw(GameRenderer r)
	{
		color = setColor(color, hue, 0.5f, 0.5f);

		// render + parallax
		Vector2 camPos = r.getCamPos(false);
		
		// The batcher colour is restored at the end so later draws are not tinted.
		Color prevColor = r.getBatcher().getColor().cpy();
		r.getBatcher().setColor(color);
		
		// parallax offset at 0.3 of the camera movement
		float xAdjust = camPos.x - startViewPoint.x;
		// Example: camera 100 units right of startViewPoint draws the shape 30 units right of its
		// position.
		xAdjust *= 0.3f;
		float yAdjust = camPos.y - startViewPoint.y;
		yAdjust *= 0.3f;

		// Corners: point1 low x low y, point2 high x low y, point3 low x high y, point4 high x
		// high y.
		point1.set(getPos(false).x - width / 2.0f + xAdjust, getPos(false).y - height / 2.0f + yAdjust);
		point2.set(getPos(false).x + width / 2.0f + xAdjust, getPos(false).y - height / 2.0f + yAdjust);
		
		point3.set(getPos(false).x - width / 2.0f + xAdjust, getPos(false).y + height / 2.0f + yAdjust);
		point4.set(getPos(false).x + width / 2.0f + xAdjust, getPos(false).y + height / 2.0f + yAdjust);

		AssetLoader.spriteWhite.drawMonocolorTriangle(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y,
				0.5f, r);
		// Both triangles share the diagonal from point2 to point3, together covering the
		// rectangle.
		AssetLoader.spriteWhite.drawMonocolorTriangle(point4.x, point4.y, point2.x, point2.y, point3.x, point3.y,
				0.5f, r);

		// The four outlines skip that diagonal, so only the rectangle's border shows.
		AssetLoader.spriteBlack.drawMonocolorLine(point1.x, point1.y, point2.x, point2.y, 1, 0.5f, r);
		AssetLoader.spriteBlack.drawMonocolorLine(point4.x, point4.y, point2.x, point2.y, 1, 0.5f, r);
		AssetLoader.spriteBlack.drawMonocolorLine(point4.x, point4.y, point3.x, point3.y, 1, 0.5f, r);
		AssetLoader.spriteBlack.drawMonocolorLine(point1.x, point1.y, point3.x, point3.y, 1, 0.5f, r);
		
		r.getBatcher().setColor(prevColor);
	}

	@Override
	public boolean checkRegion()
	{
		// parallax offset at 0.3 of the camera movement
		Vector2 camPos = getWorld().getCamPos(false);
		float xAdjust = camPos.x - startViewPoint.x;
		xAdjust *= 0.3f;
		float yAdjust = camPos.y - startViewPoint.y;
		yAdjust *= 0.3f;

		// Tests only the offset centre, not the rectangle's extent.
		point1.set(getPos(false).x + xAdjust, getPos(false).y + yAdjust);
		
		// Keeps the shape within one screen beyond each side of the view; with a width of 800 and
		// camera x 0, accepted x runs from -800 to 1600.
		if (point1.x < getWorld().getCamPos(false).x - getWorld().getGameDimensions().x
				|| point1.y < getWorld().getCamPos(false).y - getWorld().getGameDimensions().y
				|| point1.x > getWorld().getCamPos(false).x + getWorld().getGameDimensions().x * 2
				|| point1.y > getWorld().getCamPos(false).y + getWorld().getGameDimensions().y * 2)
		{
			return false;
		}

		return true;
	}

	/**
	 * Same HSV-to-RGB conversion as in BackgroundArrow, writing into the given Color.
	 */
	public static Color setColor(Color target, float h, float s, float v)
	{
		// 0 <= s <= 1.0

		float saturation = MathUtils.clamp(s, 0, 1);

		// 0 <= h < 1
		while (h < 0)
		{
			h += 1;
		}
		while (h >= 1)
		{
			h -= 1;
		}
		float hue = h;

		// 0 <= v <= 1.0
		float value = MathUtils.clamp(v, 0, 1);

		float r = 0;
		float g = 0;
		float b = 0;

		// Which chunk of the rainbow are we in?
		float sector = (hue - (int) hue) * 6.0f;

		// Integer part of the sector (0,1,2,3,4,5)
		int isector = (int) sector;

		// Fractional part of the sector
		float fsector = sector - isector;

		// Calculate some intermediate values we'll use in our
		// RGB calculation
		float p = value * (1.0f - saturation);
		float q = value * (1.0f - saturation * fsector);
		float t = value * (1.0f - saturation * (1.0f - fsector));

		// Example: h 0.9, s 0.5, v 0.5 gives sector 5.4, isector 5, fsector 0.4, p 0.25, q 0.4, so
		// case 5 yields r 0.5, g 0.25, b 0.4.
		switch (isector)
		{

		// Red is dominant
			case 0:
				r = value;
				g = t;
				b = p;
				break;

			// Green is dominant
			case 1:
				r = q;
				g = value;
				b = p;
				break;

			// Green is dominant
			case 2:
				r = p;
				g = value;
				b = t;
				break;

			// Blue is dominant
			case 3:
				r = p;
				g = q;
				b = value;
				break;

			// Blue is dominant
			case 4:
				r = t;
				g = p;
				b = value;
				break;

			// Red is dominant
			case 5:
				r = value;
				g = p;
				b = q;
				break;

		}
		
		// The given alpha survives, so shapes keep their construction alpha of 1.
		return target.set(r,g,b, target.a);
	}
}
