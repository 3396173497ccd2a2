package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

/*
 * A ceiling that periodically spawns paint drops below it
 */
public class PaintDropCeiling extends DribbleEntity {
	private int paintColor = PaintColorTypes.BLUE; //what color this paint drop is
	
	/* How many frames pass between paint drops dropped from this ceiling */
	private int interval = 60;
	private int offset = 0; //Frame offset of the drop cycle
	private boolean animating = true; //Whether or not the ceiling drop sprite is animating
	private boolean collidersLoaded = false; //Whether or not the list of entities that paint drop can collide with has been loaded
	private boolean specialCollisions = false; //Passed on to spawned paint drops ("Always Collide" in the editor)
	private List<Entity> colliders = new ArrayList<Entity>(); //The list of moving entities that paint drop can collide with

	/*
	 * The lowest y position a spawned paint drop can fall to before hitting a non-moving collider.
	 * (Note: this starts out at the highest float value until the colliders below are checked)
	 */
	private float maxFallPosY = Float.MAX_VALUE; 
	
	List<Collision> collisions = new ArrayList<Collision>(); //re-usable list of collisions
	private Vector2 tempVect = new Vector2(); //re-usable holder of positions
	
	public PaintDropCeiling(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spritePaintdropBlue);
		setPivot(getSprite().getWidth() / 2.0f, getSprite().getHeight() / 2.0f);
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
		setDepth(50);
		setPushDribble(false);
		setCollidingWithDribble(false);
		setSolid(false);
	}

	public int getPaintColor() {
		return paintColor;
	}

	/**
	 * Colors other than 2 and 3 show the blue sprite, but the raw value is still stored and handed
	 * to spawned drops.
	 */
	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		switch (paintColor) {
		case PaintColorTypes.BLUE:
		default:
			setSprite(AssetLoader.spritePaintdropBlue);
			break;
		case PaintColorTypes.RED:
			setSprite(AssetLoader.spritePaintdropRed);
			break;
		case PaintColorTypes.YELLOW:
			setSprite(AssetLoader.spritePaintdropYellow);
			break;
		}
	}

	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintDropCeiling.class, "setPaintColor", "Paint Color ", new Object[] {PaintColorTypes.BLANK}),
						new Method(PaintDropCeiling.class, "getPaintColor")));
		// Attaches the color list to the setter just added, so it must stay directly after that
		// add.
		levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(AssetLoader.paintColorList);
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintDropCeiling.class, "setInterval", "Interval ", new Object[] {0}),
						new Method(PaintDropCeiling.class, "getInterval")));
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintDropCeiling.class, "setOffset", "Offset ", new Object[] {0}),
						new Method(PaintDropCeiling.class, "getOffset")));
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintDropCeiling.class, "setSpecialCollisions", "Always Collide ", new Object[] {false}),
						new Method(PaintDropCeiling.class, "isSpecialCollisions")));
	}
	
	@Override
	public void incrementFrame() {
		if (animating) {
			int lastFrame = getFrame();
			super.incrementFrame();
			// The frame can stay at 8 for several updates; comparing with the previous frame
			// spawns exactly one drop per cycle.
			if (getFrame() == 8 && getFrame() != lastFrame) { //time to spawn the actual drop
				PaintDrop paintDrop = new PaintDrop(getWorld(), colliders, specialCollisions, maxFallPosY);
				paintDrop.setPos(getPos(false), false);
				paintDrop.setPaintColor(getPaintColor());
				getWorld().createEntity(paintDrop);
			}
			// The animation stops here and is restarted only by the interval check in update.
			if (getFrame() >= 10) { //done animating
				setFrame(0);
				animating = false;
				animationEnd();
			}
		}
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		// postLoad normally sets this flag already; this covers an update that arrives before it.
		if (!collidersLoaded) {
			loadColliders();
			collidersLoaded = true;
		}
		// Restarts the animation once every interval frames, shifted by the animation length in
		// frames plus offset. Example: 12 sprite frames at speed 24 add 30, so with interval 60
		// and offset 0 it restarts at 30, 90, 150 frames since creation. An interval of 0 makes
		// this modulo throw ArithmeticException.
		if (
				(
					((DribbleWorld)getWorld()).getFramesSinceLevelCreation() + 
					(int)(getSprite().getFrames() * 60 / getAnimationSpeed()) + offset
				) % interval == 0
			) {
			setFrame(0);
			animating = true;
		} 
	}

	/*
	 * Loads the list of colliders below this ceiling (see colliders) and the lowest fall position
	 */
	private void loadColliders() {
		// maxFallPosY is not reset here, so repeated loads can only move it up.
		colliders.clear();
		/*
		 * This entity will represent the area below the ceiling that paint drop can collide with other 
		 * entities in
		 */
		Entity colliderEntity = new Entity(getWorld());
		colliderEntity.setPos(getPos(false).x, getPos(false).y + 1, false);
		// A strip 5000 pixels tall starting one pixel below the ceiling, inset one pixel on each
		// side so entities only touching the side edges are not counted.
		colliderEntity.setMask(new Mask(colliderEntity, new Vector2(1, 0), 
				new Vector2(getSprite().getWidth() - 2, 5000)));
		//Check every paint drop collider in the world to see if it is below the ceiling
		for (Entity collider : ((DribbleWorld) getWorld()).getPaintDropColliders()) {
			if (collider.collisionsWith(colliderEntity, collisions).size() > 0) {
				/*
				 * Moving colliders are handled by the paint drop itself
				 */
				if (collider instanceof DribbleEntity && ((DribbleEntity)collider).getPointsToMoveBetween().size() > 0) {
					colliders.add(collider);
				} else {
					float potentialNewDropY = getDropY(collider);
					// Smaller y is higher, since drops fall toward increasing y.
					if (potentialNewDropY < maxFallPosY) { 
						//keep the highest landing position found so far
						maxFallPosY = potentialNewDropY; 
					}
				}
			}
		}
	}
	
	@Override
	public void postLoad() {
		loadColliders();
		collidersLoaded = true;
	}
	
	/*
	 * Returns the y position at which a drop falling from this ceiling lands on the given entity.
	 */
	private float getDropY(Entity entity) {
		// The step size is the drop sprite height, whatever the paint color.
		float height = AssetLoader.spritePaintdropBlue.getHeight();
		/*
		 * last collision-free position of the collider entity, starting just below the ceiling
		 */
		float lastCollidePos = getPos(false).y + 1; 
		boolean pastFirstCollision = false; //whether or not the collider entity has moved at least one step
		/* 
		 * This entity represents a drop-sized area that moves down step by step until it hits the entity.
		 */
		Entity colliderEntity = new Entity(getWorld());
		// Only called for entities already found in the strip below, so the downward stepping
		// reaches them; an entity that is never hit would keep the loop running.
		colliderEntity.setPos(getPos(false).x, getPos(false).y + 1, false);
		colliderEntity.setMask(new Mask(colliderEntity, getSprite().getWidth(), height));
		/*
		 * Step down by one drop height until the entity is hit
		 */
		while (entity.collisionsWith(colliderEntity, collisions).size() <= 0) {
			//this is now the last location we could go in the last step we took
			lastCollidePos = colliderEntity.getPos(false).y; 
			pastFirstCollision = true;
			colliderEntity.setPos(
					colliderEntity.getPos(false).x, 
					colliderEntity.getPos(false).y + height,
					false);
		}
		float dropY;
		/*
		 * If we already have a collision at the start, land right below the ceiling
		 */
		if (!pastFirstCollision) { 
			// The entity already overlaps the first drop-sized area, so the drop lands at the start.
			dropY = getPos(false).y + 1;
		} else {
			//go back to the last collision-free step
			colliderEntity.setPos(colliderEntity.getPos(false).x, 
					lastCollidePos, false);
			//determine the height we should fall at using binary search
			dropY = colliderEntity.getPos(false).y + getRectMagnitudeToCollision(colliderEntity, height, entity) * height;
		}
		// Example: last free y 200, drop height 16 and fraction 0.75 give 212.
		return dropY;
	}

	/**
	 * Returns a fraction in [0, 1) of amount, or 0 if every probe collides. It makes 15 probes
	 * (step 0.25 halved while above 0.00001) through collisionsWithAtPos, so colliderEntity itself
	 * never moves.
	 */
	private float getRectMagnitudeToCollision(Entity colliderEntity, float amount, Entity entity) { 
		/*
		 * Find the largest fraction of amount the collider mask can move down without colliding,
		 * using binary search
		 */
		float currentMagnitude = 0.5f;
		float lastCollisionFreeMagnitude = 0f;
		float step = 0.25f;
		while (step > 0.00001f) {
			tempVect.set(colliderEntity.getPos(false).x,
					colliderEntity.getPos(false).y + amount * currentMagnitude);
			boolean colliding = colliderEntity.collisionsWithAtPos(entity, tempVect, collisions).size() > 0;
			if (colliding) { //going too far reduce movement amount
				currentMagnitude -= step;
			} else { //did not go far enough increase movement amount
				lastCollisionFreeMagnitude = currentMagnitude;
				currentMagnitude += step;
			}
			step /= 2;
		}
		return lastCollisionFreeMagnitude;
	}

	@Override
	public boolean checkRegion() {
		// Also counts as in region unless the column from three game heights above to three below
		// lies outside it.
		return super.checkRegion() || !getWorld().outsideRegion(getPos(false).x, 
				getPos(false).y - getWorld().getGameDimensions().y * 3, 
				getPos(false).x, 
				getPos(false).y + getWorld().getGameDimensions().y * 3);
	}
	
	@Override
	public Entity setActive(boolean active) {
		super.setActive(active);
		if (false) {
			setFrame(0);
			animating = false;
		}
		return this;
	}
	
	public void setSpecialCollisions(boolean specialCollisions) {
		this.specialCollisions = specialCollisions;
	}

	public boolean isSpecialCollisions() {
		return specialCollisions;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPaintDrippingNames);
	}
}
