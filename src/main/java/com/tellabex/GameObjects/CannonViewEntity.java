/*
 * Drives a temporary camera target used while the dribble is stuck. It becomes the world's view
 * entity, follows touch drags to pan relative to the dribble, and destroys itself once the dribble
 * is free.
 */
package com.tellabex.GameObjects;

import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class CannonViewEntity extends DribbleEntity
{

	public CannonViewEntity(GameWorld myWorld)
	{
		super(myWorld);
		
		if (getDribble() != null)
		{
			setPos(getDribble().getPos(true), true);
		}
		
		myWorld.setViewEntity(this);
		myWorld.toggleHorizontalViewSmooth(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		for (TouchEvent te : touchEventList)
		{
			if (te.type == TouchEvent.Type.TOUCH_DOWN || te.type == TouchEvent.Type.TOUCH_DRAG)
			{
				// Offsets the view from the dribble by the touch's distance from screen center; on
				// an 800 by 480 screen, a touch at (600, 240) puts it 200 units right of the
				// dribble.
				setPos(getDribble().getPos(true).x + te.pointOnScreen.x - getWorld().getGameDimensions().x / 2, getDribble().getPos(true).y + te.pointOnScreen.y - getWorld().getGameDimensions().y / 2, true);
			}
		}
		
		if (!getDribble().isStuck())
			destroy();
	}

	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
	}
	
}
