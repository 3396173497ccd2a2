package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

/**
 * Anything that lives in a GameWorld. The position is the top-left of the sprite and the mask;
 * the pivot, relative to it, is the centre of rotation and scale, and getPos(true) returns it in
 * the world. Rotation is in degrees, velocity directions in radians, and the y axis points down.
 * Timing is counted in updates at the world's nominal frames per second.
 */
public class Entity extends FenrelorObject
{
	private GameWorld myWorld = null;
	
	private Vector2 pos = new Vector2();
	private Vector2 pivot = new Vector2();
	private Vector2 gridVelocity = new Vector2();
	/**
	 * The same velocity as gridVelocity, as (speed, direction). It is kept as set, so a direction
	 * survives a speed of 0 and a negative speed stays negative.
	 */
	private Vector2 radialVelocity = new Vector2();
	private float rotation = 0;
	private float scale = 1;
	private float alpha = 1;
	private boolean flipHorizontally = false;
	private int depth = 0;
	private boolean visible = true;
	private boolean active = true;
	private boolean exists = false;
	private boolean forceUpdate = false;
	private boolean destroyOnInactive = false;
	private boolean withinRegion = true;
	private boolean preciseCollision = false;
	private float maxViewVelocity = 0;
	
	private Sprite sprite = null;
	/**
	 * Counts up by animationSpeed / FPS every update, so the speed is in frames per second.
	 */
	private float frame = 0;
	private float animationSpeed = 15;
	
	private Mask mask = new Mask(this);
	
	public Entity(GameWorld myWorld)
	{
		super(myWorld);
		this.myWorld = myWorld;
		
		// Subclasses' onSpatialChange runs here, before their own fields are set.
		setPos(0, 0, false);
	}
	
	public GameWorld getWorld()
	{
		return myWorld;
	}
	
	/**
	 * Called once per update by the world while the entity is active and within its region (or
	 * forced to update). The base advances the animation; movement is left to the subclasses.
	 */
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		incrementFrame();
	}
	
	public void draw(GameRenderer renderer)
	{
		if (sprite != null)
		{
			sprite.draw(pos.x, pos.y, getFrame(), scale * (flipHorizontally ? -1 : 1), scale,
					rotation, pivot.x, pivot.y, alpha, renderer);
		}
	}
	
	public void onCreate()
	{
	}
	
	public void postLoad()
	{
	}
	
	public void onSpatialChange()
	{
	}
	
	public void maskChanged()
	{
	}
	
	protected void animationEnd()
	{
	}
	
	@Override
	protected void loadLevelEditorMethods()
	{
	}
	
	/**
	 * Only marks the entity; the world releases it after the update pass.
	 */
	public void destroy()
	{
		setExists(false);
	}
	
	public boolean exists()
	{
		return exists;
	}
	
	public void setExists(boolean exists)
	{
		this.exists = exists;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public Entity setActive(boolean active)
	{
		this.active = active;
		if (!active && destroyOnInactive)
			destroy();
		return this;
	}
	
	public boolean isForceUpdate()
	{
		return forceUpdate;
	}
	
	/**
	 * A forced entity is updated even outside its region.
	 */
	public void setForceUpdate(boolean forceUpdate)
	{
		this.forceUpdate = forceUpdate;
	}
	
	public boolean isDestroyOnInactive()
	{
		return destroyOnInactive;
	}
	
	/**
	 * The entity destroys itself when it is deactivated or leaves its region.
	 */
	public void setDestroyOnInactive(boolean destroyOnInactive)
	{
		this.destroyOnInactive = destroyOnInactive;
	}
	
	/**
	 * True when the mask's bounds (or the sprite's, without a mask, or else the position) touch
	 * the world's current region.
	 */
	public boolean checkRegion()
	{
		Rectangle bounds;
		if (!mask.getParts().isEmpty())
			bounds = mask.getBoundingRectangle();
		else if (sprite != null)
			bounds = new Rectangle(0, 0, sprite.getWidth(), sprite.getHeight());
		else
			bounds = new Rectangle();
		bounds.x += pos.x;
		bounds.y += pos.y;
		
		return !myWorld.outsideRegion(bounds);
	}
	
	public boolean isWithinRegion()
	{
		return withinRegion;
	}
	
	public Entity setWithinRegion(boolean withinRegion)
	{
		this.withinRegion = withinRegion;
		return this;
	}
	
	// Position and pivot
	
	/**
	 * A new vector: the pivot point in the world if pivot is true, else the top-left.
	 */
	public Vector2 getPos(boolean pivot)
	{
		return pivot ? pos.cpy().add(this.pivot) : pos.cpy();
	}
	
	/**
	 * With pivot true the given point becomes the pivot point, else the top-left.
	 */
	public void setPos(Vector2 pos, boolean pivot)
	{
		setPos(pos.x, pos.y, pivot);
	}
	
	public void setPos(float x, float y, boolean pivot)
	{
		if (pivot)
			pos.set(x - this.pivot.x, y - this.pivot.y);
		else
			pos.set(x, y);
		onSpatialChange();
	}
	
	public void movePos(float x, float y)
	{
		setPos(pos.x + x, pos.y + y, false);
	}
	
	public void movePos(Vector2 amount)
	{
		movePos(amount.x, amount.y);
	}
	
	/**
	 * The pivot is relative to the top-left, which stays where it is.
	 */
	public void setPivot(float x, float y)
	{
		pivot.set(x, y);
		mask.setPivot(pivot);
		onSpatialChange();
	}
	
	// Velocity
	
	public Vector2 getGridVelocity()
	{
		return gridVelocity.cpy();
	}
	
	public void setGridVelocity(float x, float y)
	{
		gridVelocity.set(x, y);
		// A standing entity keeps the direction it had.
		if (x != 0 || y != 0)
			radialVelocity.set(FenrelorMath.getRadianVector(x, y));
		else
			radialVelocity.x = 0;
	}
	
	public void setGridVelocity(Vector2 velocity)
	{
		setGridVelocity(velocity.x, velocity.y);
	}
	
	/**
	 * (speed, direction in radians).
	 */
	public Vector2 getRadialVelocity()
	{
		return radialVelocity.cpy();
	}
	
	public void setRadialVelocity(float speed, float direction)
	{
		radialVelocity.set(speed, direction);
		gridVelocity.set(FenrelorMath.getGridVector(speed, direction));
	}
	
	public void setRadialVelocity(Vector2 velocity)
	{
		setRadialVelocity(velocity.x, velocity.y);
	}
	
	/**
	 * Adds the radial vector to the velocity, as vectors.
	 */
	public void addRadialVelocity(float speed, float direction)
	{
		Vector2 added = FenrelorMath.getGridVector(speed, direction);
		setGridVelocity(gridVelocity.x + added.x, gridVelocity.y + added.y);
	}
	
	/**
	 * Velocities are per update at 60 updates a second, so at another rate they are scaled by this.
	 */
	public float getFpsScale()
	{
		return 60f / myWorld.getFPS();
	}
	
	public Vector2 getScaledGridVelocity()
	{
		return gridVelocity.cpy().scl(getFpsScale());
	}
	
	public Vector2 getScaledRadialVelocity()
	{
		return new Vector2(radialVelocity.x * getFpsScale(), radialVelocity.y);
	}
	
	public void moveByVelocity()
	{
		movePos(getScaledGridVelocity());
	}
	
	public float getMaxViewVelocity()
	{
		return maxViewVelocity;
	}
	
	/**
	 * How far the camera may move in one update while it follows this entity; 0 is no limit.
	 */
	public void setMaxViewVelocity(float maxViewVelocity)
	{
		this.maxViewVelocity = maxViewVelocity;
	}
	
	// Rotation, scale, flip, alpha, depth, visibility
	
	public float getRotation()
	{
		return rotation;
	}
	
	public Entity setRotation(float rotation)
	{
		this.rotation = rotation;
		mask.setRotation(rotation);
		onSpatialChange();
		return this;
	}
	
	public void addRotation(float radians)
	{
		setRotation(rotation + FenrelorMath.toDegrees(radians));
	}
	
	public void addRotationDegrees(float degrees)
	{
		setRotation(rotation + degrees);
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public void setScale(float scale)
	{
		this.scale = scale;
		mask.setScale(scale);
		onSpatialChange();
	}
	
	public boolean isFlipHorizontally()
	{
		return flipHorizontally;
	}
	
	public void setFlipHorizontally(boolean flipHorizontally)
	{
		this.flipHorizontally = flipHorizontally;
	}
	
	public boolean isFlipVertically()
	{
		// Nothing turns an entity upside down.
		return false;
	}
	
	public float getAlpha()
	{
		return alpha;
	}
	
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
	
	/**
	 * The world draws and updates in order of depth, lowest first.
	 */
	public int getDepth()
	{
		return depth;
	}
	
	public void setDepth(int depth)
	{
		this.depth = depth;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	// Sprite and animation
	
	public Sprite getSprite()
	{
		return sprite;
	}
	
	/**
	 * A different sprite starts at its first frame.
	 */
	public Entity setSprite(Sprite sprite)
	{
		if (sprite != this.sprite)
			frame = 0;
		this.sprite = sprite;
		return this;
	}
	
	public int getFrame()
	{
		return (int) frame;
	}
	
	public Entity setFrame(int frame)
	{
		this.frame = frame;
		return this;
	}
	
	public float getAnimationSpeed()
	{
		return animationSpeed;
	}
	
	public void setAnimationSpeed(float animationSpeed)
	{
		this.animationSpeed = animationSpeed;
	}
	
	/**
	 * Moves the animation on by one update. Past the last frame it starts again at the first, and
	 * animationEnd is called after the wrap.
	 */
	public void incrementFrame()
	{
		if (sprite == null)
			return;
		
		frame += animationSpeed / myWorld.getFPS();
		if (frame >= sprite.getFrames())
		{
			frame %= sprite.getFrames();
			animationEnd();
		}
	}
	
	// Mask and collisions
	
	public Mask getMask()
	{
		return mask;
	}
	
	/**
	 * The mask takes the entity's pivot, rotation and scale.
	 */
	public Entity setMask(Mask mask)
	{
		this.mask = mask;
		mask.setPivot(pivot);
		mask.setRotation(rotation);
		mask.setScale(scale);
		return this;
	}
	
	/**
	 * With precise collision on, this entity's polygons take part only through their edges, so
	 * only edge contacts are found for it.
	 */
	public void setPreciseCollision(boolean preciseCollision)
	{
		this.preciseCollision = preciseCollision;
	}
	
	public List<Collision> collisionsWith(Entity other, List<Collision> collisions)
	{
		return collisionsWithAtPos(other, pos, collisions);
	}
	
	/**
	 * The collisions there would be if this entity's top-left were at pos; the entity does not
	 * move. Each collision's collider part is this entity's, the collidee part the other's. The
	 * list is cleared, filled and returned.
	 */
	public List<Collision> collisionsWithAtPos(Entity other, Vector2 pos, List<Collision> collisions)
	{
		collisions.clear();
		if (other == this)
			return collisions;
		
		float xOffset = other.pos.x - pos.x;
		float yOffset = other.pos.y - pos.y;
		Rectangle bounds = mask.getBoundingRectangle();
		Rectangle otherBounds = other.mask.getBoundingRectangle();
		otherBounds.x += xOffset;
		otherBounds.y += yOffset;
		if (!overlapsOrTouches(bounds, otherBounds))
			return collisions;
		
		for (MaskPart part : mask.getParts())
		{
			if (preciseCollision && part instanceof MaskPolygon)
				continue;
			for (MaskPart otherPart : other.mask.getParts())
			{
				if (other.preciseCollision && otherPart instanceof MaskPolygon)
					continue;
				// A circle already asks the other part when it cannot answer itself.
				if (part.collides(otherPart, xOffset, yOffset)
						|| (!(part instanceof MaskCircle) && otherPart.collides(part, -xOffset, -yOffset)))
				{
					collisions.add(new Collision(part, otherPart, true));
				}
			}
		}
		
		return collisions;
	}
	
	/**
	 * With precise true the parts are tested, else only the mask's bounds. The point is in the
	 * world.
	 */
	public boolean collidingWithPoint(Vector2 point, boolean precise)
	{
		if (!precise)
			return getWorldBounds().contains(point);
		
		for (MaskPart part : mask.getParts())
			if (part.collidesWithPoint(point))
				return true;
		return false;
	}
	
	/**
	 * Whether the mask's bounds touch the rectangle, given in the world by its top-left and size.
	 */
	public boolean collidingWithRectangle(float x, float y, float width, float height)
	{
		return !mask.getParts().isEmpty() && overlapsOrTouches(getWorldBounds(), new Rectangle(x, y, width, height));
	}
	
	private Rectangle getWorldBounds()
	{
		Rectangle bounds = mask.getBoundingRectangle();
		bounds.x += pos.x;
		bounds.y += pos.y;
		return bounds;
	}
	
	/**
	 * Rectangle.overlaps misses edges that only touch, such as a flat line lying on another shape.
	 */
	private static boolean overlapsOrTouches(Rectangle a, Rectangle b)
	{
		return a.x <= b.x + b.width && a.x + a.width >= b.x && a.y <= b.y + b.height && a.y + a.height >= b.y;
	}
}
