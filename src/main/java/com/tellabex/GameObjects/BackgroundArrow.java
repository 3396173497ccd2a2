/*
 * Tiles an arrow sprite across the visible area plus a 100-unit border, tints it with a slowly
 * cycling hue and turns every arrow toward an angle derived from the current dribble's gravity
 * direction. update advances hue and rotation each tick; draw turns the hue into a colour through
 * setColor, an HSV-to-RGB conversion, and draws each tile with the one shared rotation.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

public class BackgroundArrow extends DribbleEntity
{

	private Sprite arrowSprite = null;

	public float hue = 0;
	public float colorChangeSpeed = 0.0025f;

	public float currentRotation = 0;
	public float rotationSpeed = MathUtils.PI / 10;

	

	/**
	 * Alpha 0.5 lasts for the entity's lifetime because setColor only replaces the RGB channels.
	 */
	Color color = new Color(0, 0, 0, 0.5f);

	public BackgroundArrow(GameWorld myWorld)
	{
		super(myWorld);

		// Negative depth with forced updates keeps the arrows behind other entities and turning
		// even when off region.
		setDepth(-50);
		setForceUpdate(true);
		arrowSprite = AssetLoader.spriteBackgroundArrow;
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		hue += colorChangeSpeed;
		// Wrapping keeps hue inside [0, 1) for setColor.
		if (hue >= 1)
		{
			hue -= 1;
		}
		
		// if the rotation doesn't match
		if (getDribble() != null)
		{
			float targetAngle = 2 * MathUtils.PI - FenrelorMath.fixAngle(getDribble().getGravityDirection() - 3 * MathUtils.PI / 2);
			// Rotation only ever steps in the positive direction, wrapping through fixAngle, until
			// it lands exactly on the target.
			if (targetAngle != currentRotation)
			{
				// snap to the target once it is within one step
				if ((FenrelorMath.fixAngle(currentRotation + rotationSpeed) - targetAngle >= 0 && FenrelorMath.fixAngle(currentRotation
						+ rotationSpeed)
						- targetAngle <= rotationSpeed)
						|| (targetAngle > currentRotation && targetAngle - currentRotation <= rotationSpeed))
				{
					// Snaps when one more step would reach or pass the target by at most a step,
					// or the target lies ahead within one step, so it never overshoots.
					currentRotation = targetAngle;
				} else
				{
					// else rotate towards the wrap
					currentRotation += rotationSpeed;
					// With a step of PI/10, a full turn takes 20 ticks.
					currentRotation = FenrelorMath.fixAngle(currentRotation);
				}
			}
		}

	}

	@Override
	public void draw(GameRenderer r)
	{
		color = setColor(color, hue, 0.5f, 0.5f);

		// Stepping by twice the sprite size leaves a one-sprite gap between arrows in each
		// direction.
		for (float x = getWorld().getCamPos(false).x - 100; x < getWorld().getCamPos(false).x
				+ getWorld().getGameDimensions().x + 100; x += 2 * arrowSprite.getWidth())
		{
			for (float y = getWorld().getCamPos(false).y - 100; y < getWorld().getCamPos(false).y
					+ getWorld().getGameDimensions().y + 100; y += 2 * arrowSprite.getHeight())
			{

				// The pivot is the sprite centre, so each arrow spins in place about its tile
				// point.
				arrowSprite.draw(x - arrowSprite.getWidth() / 2.0f, y - arrowSprite.getHeight() / 2.0f, 0, 1.0f, 1.0f,
						FenrelorMath.toDegrees(currentRotation), arrowSprite.getWidth() / 2.0f, arrowSprite.getHeight()
								/ 2.0f, color, r);
			}
		}
	}
	
	@Override
	public boolean isWithinRegion()
	{
		// the background always counts as within the region
		return true;
	}
	
	/**
	 * Converts hue, saturation and value to RGB in the given Color; hue wraps into [0, 1) and the
	 * other two are clamped to [0, 1].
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

		// Example: h 0.25, s 0.5, v 0.5 gives sector 1.5, isector 1, fsector 0.5, p 0.25, q 0.375,
		// so case 1 yields r 0.375, g 0.5, b 0.25.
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
		
		// The same Color object is changed and returned, with its alpha kept.
		return target.set(r,g,b, target.a);
	}
}
