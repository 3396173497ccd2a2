/*
 * Drives a walking enemy that moves along whatever surface it stands on, with its own rotation
 * acting as "down". Each update adds gravity to its velocity unless it is frozen, then calls
 * move(). move() steps forward, applies gravity, settles against solid walls and gravity lines,
 * reverses at the optional bounds, and pushes Dribble by however far it moved this frame.
 * moveOut() decides between climbing a gentle slope and backing off a steep wall, using
 * angleWithinRange(). hit() and die() break the bot into particles, gumballs and a sound before
 * destroying it. Several methods reuse the shared collisions field, so it only ever holds the
 * result of the latest query.
 */
package com.tellabex.GameObjects;

import static java.lang.Math.PI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizBot extends Enemy {
    /**
     * When the two bounds are equal, as they are with the default zero vectors, move() skips the
     * bound checks and the bot turns only when it meets a wall.
     */
    private Vector2 leftBounds = new Vector2(); // Starting bound when moving left.
    private Vector2 rightBounds = new Vector2(); // Ending point when moving right.
    /**
     * Added to the magnitude of the radial velocity on every unfrozen update; move() zeroes the
     * velocity again once the bot touches a wall or gravity line.
     */
    private float gravity = 0.085f;
    /**
     * Distance stepped along the facing direction on each unfrozen update, before gravity is
     * applied; the level editor exposes it through setMovementSpeed.
     */
    private float movementSpeed = 1.0f;
    /**
     * Half-width in radians (45 degrees) of the window around the bot's rotation inside which a
     * wall's direction counts as climbable in moveOut().
     */
    private float climbAngle = (float) Math.PI / 4f;

    /**
     * Read by move() to pick the step direction and by the bound checks to pick which bound to
     * test; setMoveLeft() also keeps the sprite flip in step with it.
     */
    private boolean moveLeft = true;
    /**
     * While positive, update() skips all movement and stops the animation, counting down by one
     * per call; hit() sets it to 60.
     */
    private int freezeTimer = 0;
    private List<Sprite> spriteList = new ArrayList<Sprite>(Arrays.asList(
            AssetLoader.spriteBizBot1,
            AssetLoader.spriteBizBot2,
            AssetLoader.spriteBizBot3));
    /**
     * Rebuilt at the start of every move() with the walls and gravity lines overlapped after
     * stepping.
     */
    private List<Entity> collideEntities = new ArrayList<Entity>();
    /**
     * Passed into collisionsWith() and replaced by its return value, so whatever it holds belongs
     * to the last entity queried.
     */
    List<Collision> collisions = new ArrayList<Collision>();

    // For drawing debug info:
    private Vector2 point1 = new Vector2();
    /**
     * Corners of the debug band drawn between the bounds; draw() overwrites them whenever debug
     * drawing is on.
     */
    private Vector2 point2 = new Vector2();
    private Vector2 point3 = new Vector2();
    private Vector2 point4 = new Vector2();

    /**
     * Sets the pivot to the sprite's centre, so getPos(true) is used below as the bot's centre and
     * getPos(false) as its corner.
     */
    public BizBot(GameWorld myWorld) {
        super(myWorld);
        this.setSprite(AssetLoader.spriteBizBot1);
        this.setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
        setDepth(50);
        this.setMask(new Mask(this));

        // Pushing off baby mask.
        List<Vector2> points = new ArrayList<Vector2>(Arrays.asList(
                new Vector2(2,2),
                new Vector2(29,2),
                new Vector2(29,15),
                new Vector2(29,25),
                new Vector2(17,25),
                new Vector2(17,31),
                new Vector2(12,31),
                new Vector2(12,25),
                new Vector2(2,25),
                new Vector2(2,15)));
        // Ten types for the ten mask points above, in the same order.
        List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(
                SurfaceTypes.VULNERABLE,
                SurfaceTypes.VULNERABLE,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.NORMAL,
                SurfaceTypes.VULNERABLE));
        // The mask needs both lists above, so this call must come after they are built.
        this.getMask().addPolygon(points, surfaceTypes);

        // These flags let the bot push Dribble and collide with it, which move() relies on when it
        // calls dribble.push().
        this.setPushDribble(true);
        this.setCollidingWithDribble(true);
        this.setSolid(true);
    }

    @Override
    public void update(float delta,
                       List<TouchEvent> touchEventList,
                       List<Character> charactersTyped,
                       List<Integer> keysFirstDown,
                       List<Integer> keysFirstUp,
                       List<Integer> keysDown,
                       List<ControllerEvent> controllerEvents) {
        // The base update runs first, so the movement below starts from whatever state it leaves.
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        if (freezeTimer <= 0) {
            // Gravity points along rotation + 90 degrees, turned into radians. At rotation 0 the
            // direction is PI/2, and the speed grows by 0.085 each frame until a landing zeroes
            // it.
            this.setRadialVelocity(getRadialVelocity().x + gravity, (getRotation() + 90f) * (float) PI / 180f);

            // move() needs the velocity set on the line above, because it applies it with
            // movePos().
            move();

            setAnimationSpeed(15f);
        }
        else {
            // Frozen: one frame is used up, and the animation is held on its current frame.
            freezeTimer -= 1;
            setAnimationSpeed(0f);
        }
    }

    private void move() {
        // The position from before this frame's motion, copied so later moves cannot change it;
        // the Dribble push below uses it to measure this frame's displacement.
        Vector2 previousPosition = getPos(false).cpy();

        if (isMoveLeft()) {
            // Moving left steps along rotation + 180 degrees, and moving right steps along the
            // rotation itself, each by movementSpeed.
            movePos(FenrelorMath.getGridVector(new Vector2(movementSpeed, (getRotation() + 180f) * (float) Math.PI / 180f)));
        }
        else {
            movePos(FenrelorMath.getGridVector(new Vector2(movementSpeed, getRotation() * (float) Math.PI / 180f)));
        }

        // Applies the gravity velocity after the walking step, so one collision pass below covers
        // both.
        movePos(getGridVelocity().x, getGridVelocity().y);

        // Collide with solid walls and gravity lines:
        collideEntities.clear();
        // Only solid walls and gravity lines count as ground; all other entities are ignored here.
        for (Entity entity : getWorld().getEntityList()) {
            if ((entity instanceof Wall && ((Wall) entity).isSolid())
                || entity instanceof GravityLine) {
                collisions = collisionsWith(entity, collisions);
                if (collisions.size() > 0) collideEntities.add(entity);
            }
        }
        // Touching any ground cancels the fall speed, so gravity has to build up again from zero
        // after the bot leaves a ledge.
        if (collideEntities.size() > 0) { // If on solid ground (a wall or gravity line):
            // Don't fall:
            setGridVelocity(0, 0);
        }
        // Each touched entity is resolved separately; moveOut() may lift the bot or reverse it.
        for (Entity entity : collideEntities) {
            moveOut(entity);
        }

        // Movement bounds:
        if (getLeftBounds().x != getRightBounds().x || getLeftBounds().y != getRightBounds().y) {
            if (isMoveLeft()) {
                // The bot only turns when it has reached the bound on its side of travel, so it
                // cannot flip back and forth while standing between the bounds.
                if (leftOfBounds()) {
                    setMoveLeft(false);
                }
            }
            else {
                if (rightOfBounds()) setMoveLeft(true);
            }
        }

        // Push dribble if colliding with it:
        if (getDribble() != null) { // Used just for pushing dribble.
            // Only the Dribble the world reports is checked; a null result skips pushing
            // altogether.
            Dribble dribble = getDribble();
            collisions = this.collisionsWith(dribble, collisions);
            if (collisions.size() > 0) {

                // Find how far to move before touching dribble.
                Vector2 posToMoveTo = getPos(false).cpy();
                // Steps back to the start of the frame so getMagnitudeToTouch() can measure along
                // this frame's displacement, then returns to the reached position on the line
                // after it.
                this.setPos(previousPosition, false);
                getMagnitudeToTouch(
                        dribble,
                        posToMoveTo.cpy().sub(getPos(false)),
                        collisions);
                this.setPos(posToMoveTo, false);

                // Falls back to a plain overlap query when the contact search leaves no
                // collisions, so the collider part below can still be found.
                if (collisions.isEmpty()) collisions = this.collisionsWith(dribble, collisions);

                // Getting pushed entity's mask part (for determining if hit hard - dribble may ignore some surfaces)
                MaskPart colliderPart = null;
                // Takes the first collision whose collider part is a surface; if none is found,
                // null is passed to push().
                for (Collision collision : collisions) {
                    if (collision.getColliderPart() instanceof MaskSurface) {
                        colliderPart = collision.getColliderPart();
                        break;
                    }
                }

                // The push target is Dribble's position plus this frame's displacement. For
                // example, a bot that moved from (100,50) to (101,50.085) pushes a Dribble at
                // (120,40) to (121,40.085).
                dribble.push(new Vector2(dribble.getPos(false).x + getPos(false).x - previousPosition.x,
                        dribble.getPos(false).y + getPos(false).y - previousPosition.y), false, this, colliderPart);

            }
        }
    }

    /**
     * Finds the bot's right edge by stepping half the sprite width from its centre along its
     * rotation, then tests that edge against rightBounds.
     */
    private boolean rightOfBounds() {
        boolean result = false;

        Vector2 rightSideOfBiz = new Vector2(getPos(true).x + (float) Math.cos(getRotation() * (float) PI / 180f) * (getSprite().getWidth() / 2f),
                getPos(true).y + (float) Math.sin(getRotation() * (float) PI / 180f) * (getSprite().getWidth() / 2f));

        if (getRotation() != 0f && getRotation() != 180f) {
            // For tilted bots the test uses a line through rightBounds at (450 - rotation)
            // degrees. Which side of that line counts as past it depends on whether the rotation
            // lies between 0 and 180.
            LineEquation rightSideEquation = new LineEquation(rightBounds, (360f - getRotation() + 90f) * (float) Math.PI / 180f);
            if ((getRotation() > 0f && getRotation() < 180f) ?
                    rightSideEquation.pointAbove(rightSideOfBiz) :
                    rightSideEquation.pointBelow(rightSideOfBiz))
                result = true;
        }
        else {
            if (getRotation() == 0) {
                // At rotation 0 the right edge is the corner x plus the width. For example, a
                // corner at x 100 with width 32 gives 132, which is past a bound at x 130.
                if (getPos(false).x + getSprite().getWidth() >= getRightBounds().x)
                    result = true;
            }
            else { // 180 degrees.
                // At 180 degrees the sprite is upside down, so its leading edge is the centre
                // minus half the width.
                if (getPos(true).x - getSprite().getWidth() / 2f <= getRightBounds().x)
                    result = true;
            }
        }

        return result;
    }

    /**
     * Mirrors rightOfBounds(): the left edge lies half a width behind the centre along the
     * rotation, and the above/below tests are swapped.
     */
    private boolean leftOfBounds() {
        boolean result = false;

        Vector2 leftSideOfBiz = new Vector2(getPos(true).x - (float) Math.cos(getRotation() * (float) PI / 180f) * (getSprite().getWidth() / 2f),
                getPos(true).y - (float) Math.sin(getRotation() * (float) PI / 180f) * (getSprite().getWidth() / 2f));

        if (getRotation() != 0f && getRotation() != 180f) {
            LineEquation leftSideEquation = new LineEquation(leftBounds, (360f - getRotation() + 90f) * (float) Math.PI / 180f);
            if ((getRotation() > 0f && getRotation() < 180f) ?
                    leftSideEquation.pointBelow(leftSideOfBiz) :
                    leftSideEquation.pointAbove(leftSideOfBiz))
                result = true;
        }
        else {
            if (getRotation() == 0) {
                // At rotation 0 the corner itself is the left edge; a corner at x 50 with a bound
                // at x 50 already counts as reached.
                if (getPos(false).x <= getLeftBounds().x) result = true;
            }
            else { // 180 degrees.
                if (getPos(true).x + getSprite().getWidth() / 2f >= getLeftBounds().x) result = true;
            }
        }

        return result;
    }

    /**
     * Repeats while the bot overlaps the entity. If any touched surface runs within climbAngle of
     * the bot's rotation, the bot is lifted one unit and the test runs again. Otherwise it is
     * pushed back along its path, turned around, and the loop ends.
     */
    private void moveOut(Entity entity) {
        collisions = collisionsWith(entity, collisions);
        while (collisions.size() > 0) {
            boolean collidingWithClimbableSurface = false;

            // Go through collisions to see if against climbable surface:
            for (int i = 0; i < collisions.size(); i++) {
                // The collidee part belongs to the wall or gravity line, not to the bot.
                MaskPart collideePart = collisions.get(i).getCollideePart();

                if (collideePart instanceof MaskSurface) {
                    // Get surface degrees:
                    Vector2 point1 = ((MaskSurface) collideePart).getPoint1();
                    Vector2 point2 = ((MaskSurface) collideePart).getPoint2();

                    // Get surface equation.
                    LineEquation wallEquation = new LineEquation(point1, point2);

                    // Get surface direction using equation (browser coord system):
                    float wallDirection;
                    // A vertical surface gets 3PI/2 when point1 is above point2 in y and PI/2
                    // otherwise, because the line equation gives no usable direction here.
                    if (point1.x == point2.x) { // Vertical line.
                        if (point1.y < point2.y) {
                            wallDirection = 3f * (float) PI / 2f;
                        }
                        else {
                            wallDirection = (float) PI / 2f;
                        }
                    }
                    else {
                        // Non-vertical surfaces take the equation's direction, shifted by PI when
                        // point1 lies right of point2. The loop below then raises a negative
                        // result into the non-negative range.
                        wallDirection = wallEquation.getDirection();
                        if (point1.x > point2.x) {
                            wallDirection -= PI;
                        }
                    }

                    for (; wallDirection < 0f; wallDirection += 2d * PI);

                    // Check if surface is a gravity line, and if entity is below/above it:
                    if (entity instanceof GravityLine && collideePart instanceof MaskSurface) {
                        point1 = ((MaskSurface) collideePart).getPoint1().cpy().add(entity.getPos(false)); // Get collide point from gravity line.
                        point2 = ((MaskSurface) collideePart).getPoint2().cpy().add(entity.getPos(false));
                        LineEquation segmentEquation = new LineEquation(point1, point2);

                        boolean isOnLeftSideOfLine = false;

                        // A slope of Float.MAX_VALUE marks a vertical segment. In that case the
                        // side test compares x values instead of evaluating the line.
                        if (segmentEquation.getSlope() != Float.MAX_VALUE) {
                            if (getPos(true).x * segmentEquation.getSlope() + segmentEquation.getOffset() > getPos(true).y)
                                isOnLeftSideOfLine = true;
                        }
                        else {
                            if (point1.x > getPos(true).x)
                                isOnLeftSideOfLine = true;
                        }

                        // Segments that run right to left, or vertical ones with point1 lower in
                        // y, swap the meaning of the side test. The if/else simply negates the
                        // flag.
                        if (point1.x > point2.x || point1.x == point2.x && point1.y < point2.y) {
                            if (!isOnLeftSideOfLine)
                                isOnLeftSideOfLine = true;
                            else
                                isOnLeftSideOfLine = false;
                        }

                        // On the other side, the direction is turned by PI and brought back below
                        // 2PI.
                        if (!isOnLeftSideOfLine) { // Normal is opposite direction
                            wallDirection += PI;
                            for (; wallDirection >= 2d * PI; wallDirection -= 2d * PI);
                        }
                    }

                    // For example, a vertical surface with point1 above point2 gets 3PI/2. At
                    // rotation 0 it lies outside [-PI/4, PI/4] and stays outside after the 2PI
                    // shift to -PI/2, so it is not climbable.
                    if (angleWithinRange(wallDirection, getRotation() * (float) PI / 180f, climbAngle)) {
                        collidingWithClimbableSurface = true;
                    }
                }
            }

            if (collidingWithClimbableSurface) {
                // Steps one unit along rotation + 270 degrees, opposite the gravity direction used
                // in update(), so the bot rises onto the slope.
                movePos(FenrelorMath.getGridVector(new Vector2(1f, (getRotation() + 270f) * (float) PI / 180f)));
                collisions = collisionsWith(entity, collisions);
            }
            else {
                if (collisions.size() != 0) {
                    // Backs off until it is clear, then reverses, so the next frame walks away
                    // from the steep wall.
                    moveOutHorizontally(entity);
                    setMoveLeft(!isMoveLeft());
                }
                break;
            }
        }
    }


    /**
     * Steps one unit at a time against the current direction of travel until no collision remains.
     * The loop has no step limit; it ends only when collisionsWith() returns an empty list.
     */
    private void moveOutHorizontally(Entity entity) {
        collisions = collisionsWith(entity, collisions);
        if (isMoveLeft()) {
            while (collisions.size() > 0) {
                movePos(FenrelorMath.getGridVector(new Vector2(1f, getRotation() * (float) PI / 180f)));
                collisions = collisionsWith(entity, collisions);
            }
        }
        else {
            while (collisions.size() > 0) {
                movePos(FenrelorMath.getGridVector(new Vector2(1f, (getRotation() + 180f) * (float) PI / 180f)));
                collisions = collisionsWith(entity, collisions);
            }
        }
    }

    /**
     * In debug mode, shades the band between the two bounds, bounded by lines along the bot's top
     * and bottom, in translucent green.
     */
    @Override
    public void draw(GameRenderer renderer) {
        super.draw(renderer);

        if (getWorld().isDebug()) {
            // The sprite batch is ended before the shape renderer begins and is restarted at the
            // end, so drawing that follows still finds the batch open.
            renderer.getBatcher().end();
            // Enable blending for shape renderer
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);

            // Lines through each bound at rotation + 90 degrees, crossing the bot's path.
            LineEquation leftSideEquation = new LineEquation(leftBounds, (getRotation() + 90f) * (float) Math.PI / 180f);
            LineEquation rightSideEquation = new LineEquation(rightBounds, (getRotation() + 90f) * (float) Math.PI / 180f);

            // The top and bottom lines run along the rotation, offset from the centre by half the
            // sprite height on either side.
            LineEquation bizTopEquation = new LineEquation(new Vector2(getPos(true).x + (float) Math.cos((getRotation() + 90f) * (float) PI / 180f) * (getSprite().getHeight() / 2f),
                getPos(true).y + (float) Math.sin((getRotation() + 90f) * (float) PI / 180f) * (getSprite().getHeight() / 2f)),
                getRotation() * (float) Math.PI / 180f);
            LineEquation bizBottomEquation = new LineEquation(new Vector2(getPos(true).x - (float) Math.cos((getRotation() + 90f) * (float) PI / 180f) * (getSprite().getHeight() / 2f),
                    getPos(true).y - (float) Math.sin((getRotation() + 90f) * (float) PI / 180f) * (getSprite().getHeight() / 2f)),
                    getRotation() * (float) Math.PI / 180f);

            // The four corners are where the bound lines meet the top and bottom lines. Two
            // triangles sharing point2 and point3 fill the quadrilateral between them.
            if (getRotation() != 0f && getRotation() != 180f) {
                point1 = leftSideEquation.intersectionPointWith(bizTopEquation);
                point2 = leftSideEquation.intersectionPointWith(bizBottomEquation);
                point3 = rightSideEquation.intersectionPointWith(bizTopEquation);
                point4 = rightSideEquation.intersectionPointWith(bizBottomEquation);
            }
            else {
                if (getRotation() == 0) {
                    point1 = bizTopEquation.intersectionPointWith(leftSideEquation);
                    point2 = bizBottomEquation.intersectionPointWith(leftSideEquation);
                    point3 = bizTopEquation.intersectionPointWith(rightSideEquation);
                    point4 = bizBottomEquation.intersectionPointWith(rightSideEquation);
                }
                else { // 180 degrees.
                    point1 = bizTopEquation.intersectionPointWith(leftSideEquation);
                    point2 = bizBottomEquation.intersectionPointWith(leftSideEquation);
                    point3 = bizTopEquation.intersectionPointWith(rightSideEquation);
                    point4 = bizBottomEquation.intersectionPointWith(rightSideEquation);
                }
            }

            // Green at half opacity; the blending enabled above is what makes the alpha take
            // effect.
            renderer.getShapeRenderer().setColor(0,1,0, .5f);
            renderer.getShapeRenderer().triangle(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
            renderer.getShapeRenderer().triangle(point4.x, point4.y, point2.x, point2.y, point3.x, point3.y);

            renderer.getShapeRenderer().end();
            // Disable blending for spriteBatcher.
            Gdx.gl.glDisable(GL20.GL_BLEND);
            renderer.getBatcher().begin();
        }
    }

    // Getters and setters:

    public Vector2 getLeftBounds() {
        return leftBounds;
    }

    /**
     * Stores the given vector itself. At rotation 0 the bounds are swapped whenever left has the
     * larger x; for example, left (200,0) with right (100,0) becomes left (100,0) and right
     * (200,0).
     */
    public void setLeftBounds(Vector2 leftBounds) {
        this.leftBounds = leftBounds;
        if (getRotation() == 0f && leftBounds.x > rightBounds.x) {
            Vector2 tempVector = leftBounds;
            this.leftBounds = this.rightBounds;
            this.rightBounds = tempVector;
        }
    }

    public Vector2 getRightBounds() {
        return rightBounds;
    }

    /**
     * The same swap rule as setLeftBounds(), so the order of the two editor calls does not matter
     * at rotation 0.
     */
    public void setRightBounds(Vector2 rightBounds) {
        this.rightBounds = rightBounds;
        if (getRotation() == 0f && leftBounds.x > rightBounds.x) {
            Vector2 tempVector = leftBounds;
            this.leftBounds = this.rightBounds;
            this.rightBounds = tempVector;
        }
    }

    public boolean isMoveLeft() {
        return moveLeft;
    }

    /**
     * Flips the sprite whenever the bot faces right, keeping the image in step with the direction.
     */
    public void setMoveLeft(boolean moveLeft) {
        this.moveLeft = moveLeft;
        setFlipHorizontally(!moveLeft);
    }

    /**
     * Registers setter and getter pairs with editor labels and default arguments, so the level
     * editor can set the bounds, the starting direction and the speed.
     */
    @Override
    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();

        levelEditorMethods.add(new Pair(
                new Method(BizBot.class, "setLeftBounds", "Bound 1 ", new Object[] {new Vector2(0,0)}),
                new Method(BizBot.class, "getLeftBounds")));
        levelEditorMethods.add(new Pair(
                new Method(BizBot.class, "setRightBounds", "Bound 2 ", new Object[] {new Vector2(0,0)}),
                new Method(BizBot.class, "getRightBounds")));
        levelEditorMethods.add(new Pair(
                new Method(BizBot.class, "setMoveLeft", "Start Left ", new Object[] {true}),
                new Method(BizBot.class, "isMoveLeft")));
        levelEditorMethods.add(new Pair(
                new Method(BizBot.class, "setMovementSpeed", "Speed ", new Object[] {1f}),
                new Method(BizBot.class, "getMovementSpeed")));
    }

    public float getMovementSpeed() {
        return movementSpeed;
    }

    public void setMovementSpeed(float movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    @Override
    public void hit() {
        // die() ends with destroy(), so setting the timer afterwards affects nothing shown in this
        // class.
        die(null);

        freezeTimer = 60;
    }

    @Override
    public void die(Vector2 deadPos) {
        super.die(deadPos);

        Random rand = new Random();

        // Two rounds of four arm pieces and one head piece give ten particles in total.
        for (int i = 0; i < 2; i++) {
            // Left arm:
            Particle armLeftPart1 = new Particle(getWorld());
            armLeftPart1.setSprite(AssetLoader.spriteBizBotParticle1);
            armLeftPart1.setAnimationSpeed(0f);
            armLeftPart1.setFrame(0);
            armLeftPart1.setPivot(AssetLoader.spriteBizBotParticle1.getWidth() / 2f, AssetLoader.spriteBizBotParticle1.getHeight() / 2f);
            armLeftPart1.setPos(new Vector2(getPos(false).x + 7, getPos(false).y + 17), true);
            armLeftPart1.setAffectedByGravity(true);
            armLeftPart1.setGravity(.2f);
            // Each piece falls along rotation + 90 degrees, the same direction the bot's own
            // gravity pulls in update().
            armLeftPart1.setGravityDirection(FenrelorMath.fixAngle((float) ((getRotation() + 90f) * PI / 180f)));
            armLeftPart1.setShrinking(true);
            armLeftPart1.setTimed(true);
            armLeftPart1.setMaxTime(60);
            // Launch speed is between 1.5 and 2.5, and the angle is 3PI/2 plus or minus PI/4. That
            // angle does not include the bot's rotation.
            armLeftPart1.setRadialVelocity(1.5f + rand.nextFloat() * 1f, (float) (3f * PI / 2f + rand.nextFloat()* PI/2f - PI/4f));
            getWorld().createEntity(armLeftPart1);
            Particle armLeftPart2 = new Particle(getWorld());
            armLeftPart2.setSprite(AssetLoader.spriteBizBotParticle1);
            armLeftPart2.setAnimationSpeed(0f);
            armLeftPart2.setFrame(1);
            armLeftPart2.setPivot(AssetLoader.spriteBizBotParticle1.getWidth() / 2f, AssetLoader.spriteBizBotParticle1.getHeight() / 2f);
            armLeftPart2.setPos(new Vector2(getPos(false).x + 22, getPos(false).y + 17), true);
            armLeftPart2.setAffectedByGravity(true);
            armLeftPart2.setGravity(.2f);
            armLeftPart2.setGravityDirection(FenrelorMath.fixAngle((float) ((getRotation() + 90f) * PI / 180f)));
            armLeftPart2.setShrinking(true);
            armLeftPart2.setTimed(true);
            armLeftPart2.setMaxTime(60);
            armLeftPart2.setRadialVelocity(1.5f + rand.nextFloat() * 1f, (float) (3f * PI / 2f + rand.nextFloat()* PI/2f - PI/4f));
            getWorld().createEntity(armLeftPart2);
            // Right arm:
            Particle armRightPart1 = new Particle(getWorld());
            armRightPart1.setSprite(AssetLoader.spriteBizBotParticle2);
            armRightPart1.setAnimationSpeed(0f);
            armRightPart1.setFrame(0);
            armRightPart1.setPivot(AssetLoader.spriteBizBotParticle2.getWidth() / 2f, AssetLoader.spriteBizBotParticle2.getHeight() / 2f);
            armRightPart1.setPos(new Vector2(getPos(false).x + 5, getPos(false).y + 5), true);
            armRightPart1.setAffectedByGravity(true);
            armRightPart1.setGravity(.2f);
            armRightPart1.setGravityDirection(FenrelorMath.fixAngle((float) ((getRotation() + 90f) * PI / 180f)));
            armRightPart1.setShrinking(true);
            armRightPart1.setTimed(true);
            armRightPart1.setMaxTime(60);
            armRightPart1.setRadialVelocity(1.5f + rand.nextFloat() * 1f, (float) (3f * PI / 2f + rand.nextFloat()* PI/2f - PI/4f));
            getWorld().createEntity(armRightPart1);
            Particle armRightPart2 = new Particle(getWorld());
            armRightPart2.setSprite(AssetLoader.spriteBizBotParticle2);
            armRightPart2.setAnimationSpeed(0f);
            armRightPart2.setFrame(1);
            armRightPart2.setPivot(AssetLoader.spriteBizBotParticle2.getWidth() / 2f, AssetLoader.spriteBizBotParticle2.getHeight() / 2f);
            armRightPart2.setPos(new Vector2(getPos(false).x + 26, getPos(false).y + 5), true);
            armRightPart2.setAffectedByGravity(true);
            armRightPart2.setGravity(.2f);
            armRightPart2.setGravityDirection(FenrelorMath.fixAngle((float) ((getRotation() + 90f) * PI / 180f)));
            armRightPart2.setShrinking(true);
            armRightPart2.setTimed(true);
            armRightPart2.setMaxTime(60);
            armRightPart2.setRadialVelocity(1.5f + rand.nextFloat() * 1f, (float) (3f * PI / 2f + rand.nextFloat()* PI/2f - PI/4f));
            getWorld().createEntity(armRightPart2);
            // Head:
            Particle headPart = new Particle(getWorld());
            headPart.setSprite(AssetLoader.spriteBizBotParticle3);
            headPart.setAnimationSpeed(0f);
            headPart.setFrame(0);
            headPart.setPivot(AssetLoader.spriteBizBotParticle3.getWidth() / 2f, AssetLoader.spriteBizBotParticle3.getHeight() / 2f);
            headPart.setPos(new Vector2(getPos(false).x + 10, getPos(false).y + 8), true);
            headPart.setAffectedByGravity(true);
            headPart.setGravity(.2f);
            headPart.setGravityDirection(FenrelorMath.fixAngle((float) ((getRotation() + 90f) * PI / 180f)));
            headPart.setShrinking(true);
            headPart.setTimed(true);
            headPart.setMaxTime(60);
            headPart.setRadialVelocity(1.5f + rand.nextFloat() * 1f, (float) (3f * PI / 2f + rand.nextFloat()* PI/2f - PI/4f));
            getWorld().createEntity(headPart);
        }

        // Bubble gum:
        for (int i = 0; i < 5; i++) {
            Gumball gumball = new Gumball(getWorld());
            // Each of the five gumballs starts at a random point inside the sprite's rectangle,
            // measured from its corner, and hit() is called on it before it is added to the world.
            gumball.setPos(new Vector2(getPos(false).x + rand.nextFloat() * getSprite().getWidth(), getPos(false).y + rand.nextFloat() * getSprite().getHeight()), true);
            gumball.hit();
            getWorld().createEntity(gumball);
        }

        // The volume is the global sound volume times the robot-death factor. The sound is placed
        // at the bot's centre so it plays from there.
        PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpRobotDeath.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotDeath);
        posSound.setPos(getPos(true), false);
        getWorld().createEntity(posSound);
        destroy();
    }

    /**
     * Brings both angles into [0, 2PI), then, if the angle is outside the window, shifts it by 2PI
     * once toward the window and tests again. For example, 6.11 rad against centre 0 and width
     * PI/4 becomes -0.17 and is accepted.
     */
    private boolean angleWithinRange(float angle, float centerAngle, float angleWidth) {
        boolean result = true;

        for (; angle >= 2f*Math.PI; angle -= 2f*Math.PI);
        for (; angle < 0f; angle += 2f*Math.PI);
        for (; centerAngle >= 2f*Math.PI; centerAngle -= 2f*Math.PI);
        for (; centerAngle < 0f; centerAngle += 2f*Math.PI);

        if (!(angle >= (centerAngle - angleWidth) && angle <= (centerAngle + angleWidth))) {

            if (angle < centerAngle - angleWidth) angle += 2f*Math.PI;
            if (angle > centerAngle + angleWidth) angle -= 2f*Math.PI;
            if (!(angle >= (centerAngle - angleWidth) && angle <= (centerAngle + angleWidth)))
                result = false;
        }

        return result;
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        // The robot-death group must be loaded here so that die() can pick a random sound from it.
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
    }
}
