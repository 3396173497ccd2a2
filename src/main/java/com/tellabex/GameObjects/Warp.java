/*
 * Draws one sprite at each point in a list, with one shared tint and one collision mask, and finds
 * the point nearest a given position. setPositions moves the entity to the first point and
 * rebuilds the mask with a sprite-sized rectangle per point, offset from that first point. update
 * seeds an empty list with the entity's own position, and draw tints every copy with r, g and b.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class Warp extends DribbleEntity {
	
	/**
	 * Points in world coordinates; index 0 becomes the entity position in setPositions.
	 */
	private List<Vector2> positions;
	private int r, g, b;
	
	public Warp(GameWorld myWorld) {
		super(myWorld);
		
		positions = new ArrayList<>();
		
		r = 255;
		g = 255;
		b = 255;
		
		// Set the sprite
		setSprite(AssetLoader.spriteWarp);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
		
		// Set the Mask
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
				
		// Set Dribble properties
		setDepth(50);
		setCollidingWithDribble(true);
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		
		// Each entry pairs a setter, given with its label and starting value, with the getter that
		// reads the same property.
		levelEditorMethods.add(new Pair<>(new Method(Warp.class, "setR", "Red ", 255), new Method(Warp.class, "getR")));
		levelEditorMethods.add(new Pair<>(new Method(Warp.class, "setG", "Green ", 255), new Method(Warp.class, "getG")));
		levelEditorMethods.add(new Pair<>(new Method(Warp.class, "setB", "Blue ", 255), new Method(Warp.class, "getB")));
		levelEditorMethods.add(new Pair<>(new Method(Warp.class, "setPositions", "Positions ", new ArrayList<Vector2>()), new Method(Warp.class, "getPositions")));
	}
	
	public List<Vector2> getPositions() {
		return positions;
	}
	
	public void setPositions(List<Vector2> positions) {
		this.positions = positions;
		
		// A fresh mask keeps rectangles from an earlier list out. With points (100, 50) and (300,
		// 50), the entity moves to (100, 50) and the rectangles land at offsets (0, 0) and (200,
		// 0).
		setMask(new Mask(this));
		if (positions.size() > 0) {
			setPos(positions.get(0), true);
			for (Vector2 position : positions) {
				getMask().addRectangle(position.x - getPos(true).x, position.y - getPos(true).y, getSprite().getWidth(), getSprite().getHeight(), SurfaceTypes.NORMAL);
			}
		}
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		if (positions.size() == 0) {
			// The copy keeps the stored point apart from the vector getPos returns, and calling
			// setPositions again builds the mask for this point.
			positions.add(getPos(true).cpy());
			setPositions(positions);
		}
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// A copy of the old color is restored at the end so later draws are not tinted; a channel
		// of 255 maps to 1.0 and 128 to about 0.5.
		Color previousColor = renderer.getBatcher().getColor().cpy();
		renderer.getBatcher().setColor((float) r / 255f, (float) g / 255f, (float) b / 255f, 1);
		
		if (positions.size() > 0 && getSprite() != null) {
			for (Vector2 position : positions) {
				getSprite().draw(position.x - (getPos(true).x - getPos(false).x), position.y - (getPos(true).y - getPos(false).y), getFrame(), getScale(), getScale(), getRotation(), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, getAlpha(), renderer);
			}
		}
		
		renderer.getBatcher().setColor(previousColor);
	}
	
	/**
	 * Returns the index of the nearest point, or -1 for an empty list; a distance of -1 means none
	 * yet, and on a tie the lower index wins because only a strictly smaller distance replaces it.
	 */
	public int getClosestWarp(Vector2 position) {
		int closestWarp = -1;
		float closestWarpDistance = -1;
		
		for (int i = 0; i < positions.size(); i++) {
			float distance = FenrelorMath.distance(position, positions.get(i));
			if (closestWarpDistance < 0 || distance < closestWarpDistance) {
				closestWarpDistance = distance;
				closestWarp = i;
			}
		}
		
		return closestWarp;
	}
	
	@Override
	public boolean checkRegion() {
		// With regions in use, true if any point is not outside the region; false for an empty
		// list and whenever regions are off.
		if (getWorld().isUsingRegions()) {
			for (Vector2 position : positions) {
				if (!getWorld().outsideRegion(position)) {
					return true;
				}
			}
			
			return false;
		} else {
			return false;
		}
	}
	
	public int getR() {
		return r;
	}
	
	public void setR(int r) {
		this.r = r;
	}
	
	public int getG() {
		return g;
	}
	
	public void setG(int g) {
		this.g = g;
	}
	
	public int getB() {
		return b;
	}
	
	public void setB(int b) {
		this.b = b;
	}
	
	@Override
	public void hit() {
		AssetLoader.sndGrpTeleport3.playRandom(AssetLoader.soundVolume * AssetLoader.vlmTeleport3);
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport1Names);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport2Names);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport3Names);
	}
	
}
