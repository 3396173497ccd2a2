package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class PaintGate extends DribbleEntity {
	private Sprite lightSprite = AssetLoader.spritePaintGateLights;
	private List<Integer> lightColors = new ArrayList<Integer>();
	private int length = 3; //Current number of gate sections below the top piece
	private int maxLength = 3; //Number of gate sections when the gate is fully closed
	private int amountLit = 0; //How many of the lights on this door are currently lit?
	private int openTimer = 10; //How many frames until the gate changes by one more level
	private int openTimerMax = 10; //What is openTimer set to when it is reset to its "maximum"?
	private int blinkTimer = 0; //Frame counter used to blink the next light
	private boolean open = false; //Has the correct color sequence been entered?
	
	/*
	 * List of collisions we can reuse to check collisions with our dribble
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	
	public PaintGate(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spritePaintGate);
		setAnimationSpeed(0);
		refreshMask();
		setDepth(50);
		setForceUpdate(true);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);		
	}

	/**
	 * The rectangle starts at width/4, is width/4 wide and reaches down length sections from the
	 * bottom of the top piece; length 0 adds no height.
	 */
	private void refreshMask() {
		//The top piece plus a rectangle covering the current length of the gate
		Mask mask = new Mask(this, getSprite().getWidth(), getSprite().getHeight());
		mask.addRectangle(
				getSprite().getWidth() / 4.0f, 
				getSprite().getHeight(), 
				getSprite().getWidth() / 4.0f, 
				length * getSprite().getHeight(), 
				0);
		setMask(mask);
		/* 
		 * If the dribble is now inside the mask, push it out
		 */
		if (getDribble() != null) {
			collisions = collisionsWith(getDribble(), collisions);
			if (collisions.size() > 0) {
				MaskPart collideePart = null;
				// Prefers the first MaskSurface part; with none, the last collision's part is
				// used.
				for (Collision collision : collisions) {
					collideePart = collision.getColliderPart();
					if (collision.getColliderPart() instanceof MaskSurface) {
						break;
					}
				}
				// Pushes the dribble toward one sprite height below its current position.
				getDribble().push(
						getDribble().getPos(false).cpy().add(new Vector2(0, getSprite().getHeight())), 
						false, 
						this, 
						collideePart);
			}
		}
	}

	public Sprite getLightSprite() {
		return lightSprite;
	}

	public void setLightSprite(Sprite lightSprite) {
		this.lightSprite = lightSprite;
	}

	public List<Integer> getLightColors() {
		return lightColors;
	}

	public void setLightColors(List<Integer> lightColors) {
		// Keeps the given list itself.
		this.lightColors = lightColors;
	}

	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintGate.class, "setLightSprite", "Light Sprite ", 
								new Object[] {AssetLoader.spritePaintGateLights}),
						new Method(PaintGate.class, "getLightSprite")));
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintGate.class, "setMaxLength", "Length ", new Object[] {3}),
						new Method(PaintGate.class, "getMaxLength")));
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintGate.class, "setLightColors", "Light Colors ", 
								new Object[] {new ArrayList<Integer>()}),
						new Method(PaintGate.class, "getLightColors")));
		levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(AssetLoader.paintColorList);
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		super.draw(renderer);
		int i;
		//Draw the gate sections below the top piece
		for (i = 0; i < length; i++) {
			getSprite().draw(getPos(false).x, getPos(false).y + getSprite().getHeight() * (i + 1),
					1, 1, 1, 0, 0, 0, renderer);
		}
		int size = lightColors.size();
		// The panel always has a top and bottom cap (frames 0 and 2), with frame 1 for cells
		// between. Example: 4 colors put the caps at y - 4h and y - h and middles at y - 3h and y
		// - 2h; light i sits at y - h * (size - i).
		if (size < 2) { 
			size = 2;
		}
		//Draw the light panel frame
		lightSprite.draw(getPos(false).x - getSprite().getWidth(), 
				getPos(false).y - getSprite().getHeight() * size,
				0, 1, 1, 0, 0, 0, renderer);
		for (i = 1; i < size - 1; i++) {
			lightSprite.draw(getPos(false).x - getSprite().getWidth(), 
					getPos(false).y - getSprite().getHeight() * (size - i),
					1, 1, 1, 0, 0, 0, renderer);
		}
		lightSprite.draw(getPos(false).x - getSprite().getWidth(), 
				getPos(false).y - getSprite().getHeight(),
				2, 1, 1, 0, 0, 0, renderer);
		//Draw individual light sprites
		for (i = 0; i < lightColors.size(); i++) {
			// Null or 0 entries leave the cell dark but still take a place in the panel.
			if (lightColors.get(i) != null && lightColors.get(i) != PaintColorTypes.BLANK) {
				int frame = -1;
				//This light is already lit
				if (i < amountLit) {
					// Lit frames are 4, 6, 8 for colors 1 to 3; unlit frames are 3, 5, 7. Other
					// values draw nothing.
					switch (lightColors.get(i)) {
					case PaintColorTypes.BLUE:
						frame = 4;
						break;
					case PaintColorTypes.RED:
						frame = 6;
						break;
					case PaintColorTypes.YELLOW:
						frame = 8;
						break;
					default:
						break;
					}
				} else if (i <= amountLit && blinkTimer % 30 >= 15) { //the next expected light blinks
					switch (lightColors.get(i)) {
					case PaintColorTypes.BLUE:
						frame = 4;
						break;
					case PaintColorTypes.RED:
						frame = 6;
						break;
					case PaintColorTypes.YELLOW:
						frame = 8;
						break;
					default:
						break;
					}
				} else { //this light is off
					switch (lightColors.get(i)) {
					case PaintColorTypes.BLUE:
						frame = 3;
						break;
					case PaintColorTypes.RED:
						frame = 5;
						break;
					case PaintColorTypes.YELLOW:
						frame = 7;
						break;
					default:
						break;
					}
				}
				if (frame >= 0) {
					lightSprite.draw(getPos(false).x - getSprite().getWidth(), 
							getPos(false).y - getSprite().getHeight() * (size - i),
							frame, 1, 1, 0, 0, 0, renderer);
				}
			}
		}
	}
	
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// Changing the length also shows the gate fully closed at once.
		length = maxLength;
		refreshMask();
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		blinkTimer++;
		// An empty color list counts as solved, so such a gate opens at once. The sound plays only
		// on the change from closed to open.
		if (amountLit >= lightColors.size()) { //The correct code has been entered, open the door
			if (!open) {
				AssetLoader.soundGameShowRight2.play(AssetLoader.soundVolume * AssetLoader.vlmGameShowRight2);
			}
			open = true;
		} else {
			open = false;
		}
		if (open) {
			// One section drops every openTimerMax frames; with 3 sections and 10 frames the gate
			// is fully open after 30. openTimer is shared with closing and is not reset when the
			// state flips.
			if (length > 0) {
				openTimer--;
				if (openTimer <= 0) { //lower the door one level and reset timer
					openTimer = openTimerMax;
					length--;
					refreshMask();
				}
			}
			/*
			 * If our dribble is more than 100 pixels past the door, close the door again
			 */
			if (getDribble() != null && getDribble().getPos(true).x > getPos(false).x + 100) { 
				// Resetting the code as well makes the gate rise again on the next updates.
				open = false;
				amountLit = 0;
			} 
		} else if (length < maxLength) { //We are closed, so raise the door until it is fully closed
			openTimer--;
			if (openTimer <= 0) {
				openTimer = openTimerMax;
				length++;
				refreshMask();
			}
		}
	}

	/*
	 * Lights the next light if paintColor is the next expected color, otherwise resets all lights.
	 * Returns whether the color was the expected one.
	 */
	public boolean hitColor(int paintColor) { 
		// Once every light is lit, further hits return false and change nothing. A wrong color
		// resets to 0 and is not counted as a first correct hit.
		if (amountLit < lightColors.size()) {
			if (Integer.valueOf(paintColor).equals(lightColors.get(amountLit))) {
				amountLit++;
				AssetLoader.soundGameShowRight.play(AssetLoader.soundVolume * AssetLoader.vlmGameShowRight);
				return true;
			} else {
				amountLit = 0;
				AssetLoader.soundGameShowWrong.play(AssetLoader.soundVolume * AssetLoader.vlmGameShowWrong);
			}
		}
		return false;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSound(AssetLoader.soundFileGameShowRight);
		AssetLoader.loadSound(AssetLoader.soundFileGameShowRightVer2);
		AssetLoader.loadSound(AssetLoader.soundFileGameShowWrong);
	}
}
