/*
 * Bounces a sprite along y toward lowerLimit. Each update adds gravity to the y velocity and
 * moves; on crossing lowerLimit it sets the sprite's bottom on the limit and reverses the
 * velocity. setStartHeight, setLowerLimit and free all restart the bounce from startHeight.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class DribbleFriend extends DribbleEntity {

	private int startHeight = 0;
	private int lowerLimit = 0;
	
	private float gravity = 0.085f;
	private float maxSpeed = -1;
	
	public boolean isSmol = false;
	public DribbleFriend(GameWorld myWorld) {
		super(myWorld);
		setDepth(-1);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, 
						List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
						List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// Apply gravity
		setGridVelocity(0, getGridVelocity().y + gravity);
		moveByVelocity();
		
		float height = getSprite().getHeight();
		// Small sprites collide with a height 4 less, so they sink 4 units past lowerLimit.
		if(isSmol) {
			height -= 4;
		}
		if(getPos(false).y + height > lowerLimit) {
			// The speed at the first landing after a restart becomes a cap for later landings, so
			// the rebound speed cannot grow past it.
			if(maxSpeed == -1) {
				maxSpeed = getGridVelocity().y;
			}
			if(getGridVelocity().y > maxSpeed) {
				setGridVelocity(0,maxSpeed);
			}
			
			setPos(getPos(false).x, lowerLimit - height, false);
			setGridVelocity(0,-getGridVelocity().y);
		}
	}
	
	private void restart() {
		setPos(new Vector2(getPos(false).x, startHeight),false);
		setGridVelocity(new Vector2());
		maxSpeed = -1;
	}
	
	public void setStartHeight(int startHeight) {
		this.startHeight = startHeight;
		restart();
	}
	
	public void setLowerLimit(int lowerLimit) {
		this.lowerLimit = lowerLimit;
		restart();
	}
	
	public void free(int lowerLimit) {
		// Keeps the start position relative to the limit, e.g. startHeight 100, lowerLimit 300 and
		// sprite height 32 give an offset of -232, so a new limit of 500 sets startHeight to 268.
		// Each setter restarts, and the last restart uses the new start.
		int startHeightOffset = startHeight - this.lowerLimit - getSprite().getHeight();
		setLowerLimit(lowerLimit);
		setStartHeight(lowerLimit + startHeightOffset);
		// The frame is read before the sprite swap and set again after it, and animation speed 0
		// holds it there.
		int frame = getFrame();
		setSprite(AssetLoader.spriteDribbleFriendHappy);
		setFrame(frame);
		setAnimationSpeed(0);
	}
}
