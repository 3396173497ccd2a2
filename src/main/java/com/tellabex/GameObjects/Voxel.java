/*
 * A Wall whose bounce hook can reverse its rotation speed, reverse its movement, and switch
 * between solid and invisible based on the world's bounce count. When vanishing, it is solid only
 * when the count modulo bouncesPerCycle equals offset; otherwise it lets Dribble pass. The cycle
 * setters apply the same check at once rather than waiting for the next bounce. While invisible,
 * and outside debug mode, draw shows a dashed outline instead of the wall.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

public class Voxel extends Wall {

    private boolean isVanishing = false;
    private boolean isRotating = false;
    private boolean isMoving = false;
    /**
     * Current phase of the vanishing cycle. Only the cycle check sets it, and setVanishing(false)
     * clears it.
     */
    private boolean invisible = false;
    /**
     * With a cycle of 2 and offset 0, the voxel is solid on even bounce counts and invisible on
     * odd ones.
     */
    private int bouncesPerCycle = 2;
    private int offset = 0;

    public Voxel(GameWorld myWorld) {
        super(myWorld);
    }

    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();

        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Voxel.class, "setRotating", "Flips Rotation ", new Object[]{Boolean.FALSE}),
                new Method(Voxel.class, "isRotating")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Voxel.class, "setMoving", "Flips Direction ", new Object[]{Boolean.FALSE}),
                new Method(Voxel.class, "isMoving")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Voxel.class, "setVanishing", "Vanishes ", new Object[]{Boolean.FALSE}),
                new Method(Voxel.class, "isVanishing")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Voxel.class, "setBouncesPerCycle", "Cycle Length ", new Object[]{2}),
                new Method(Voxel.class, "getBouncesPerCycle")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Voxel.class, "setOffset", "Cycle Offset ", new Object[]{0}),
                new Method(Voxel.class, "getOffset")));
    }

    public boolean isVanishing() {
        return isVanishing;
    }

    public void setVanishing(boolean vanishing) {
        isVanishing = vanishing;
        // A voxel that stops vanishing comes back whole, whatever the cycle had left it.
        if (!vanishing && invisible) {
            invisible = false;
            setCollidingWithDribble(true);
            setPushDribble(true);
            setSolid(true);
        }
    }

    public boolean isRotating() {
        return isRotating;
    }

    public void setRotating(boolean rotating) {
        isRotating = rotating;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public int getBouncesPerCycle() {
        return bouncesPerCycle;
    }

    public void setBouncesPerCycle(int bouncesPerCycle) {
        // A cycle is at least one bounce long; 0 would divide by zero below and in bounce.
        if (bouncesPerCycle == 0) {
            bouncesPerCycle = 1;
        }
        // Keeps the offset below the cycle length: offset 3 with a cycle of 2 becomes 1.
        if (offset >= bouncesPerCycle) {
            offset %= bouncesPerCycle;
        }
        this.bouncesPerCycle = bouncesPerCycle;
        if (isVanishing) {
            // The cast expects the world to be a DribbleWorld, because only that type provides the
            // bounce count.
            int bounces = ((DribbleWorld) getWorld()).getBouncesSinceLevelCreation();
            if (bounces % bouncesPerCycle == offset) {
                invisible = false;
                setCollidingWithDribble(true);
                setPushDribble(true);
                setSolid(true);
            } else {
                invisible = true;
                setCollidingWithDribble(false);
                setPushDribble(false);
                setSolid(false);
            }
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Reduced modulo the cycle length: with a cycle of 3, offset 5 becomes 2.
        if (offset >= bouncesPerCycle) {
            offset %= bouncesPerCycle;
        }
        this.offset = offset;
        if (isVanishing) {
            int bounces = ((DribbleWorld) getWorld()).getBouncesSinceLevelCreation();
            if (bounces % bouncesPerCycle == offset) {
                invisible = false;
                setCollidingWithDribble(true);
                setPushDribble(true);
                setSolid(true);
            } else {
                invisible = true;
                setCollidingWithDribble(false);
                setPushDribble(false);
                setSolid(false);
            }
        }
    }

    @Override
    public void bounce() {
        // The wall's own bounce runs first. With a cycle of 3 and offset 1, the voxel is solid at
        // counts 1, 4, 7 and so on.
        super.bounce();
        if (isVanishing) {
            int bounces = ((DribbleWorld) getWorld()).getBouncesSinceLevelCreation();
            if (bounces % bouncesPerCycle == offset) {
                invisible = false;
                setCollidingWithDribble(true);
                setPushDribble(true);
                setSolid(true);
            } else {
                invisible = true;
                setCollidingWithDribble(false);
                setPushDribble(false);
                setSolid(false);
            }
        }
        if (isRotating()) {
            // Negating the speed reverses the spin at each bounce while keeping its rate.
            setRotationSpeed(-getRotationSpeed());
        }
        if (isMoving()) {
            flipMoveDirection();
        }
    }

    @Override
    public void draw (GameRenderer renderer) {
        // In debug mode an invisible voxel is drawn as a normal wall.
        if (invisible && !getWorld().isDebug()) {
            List<Vector2> polygonDefinition = getAbsolutePolygonDefinition();
            float direction = 0;
            float distance = 0;
            int k = 0;

            // Walks each polygon edge from point i to the next, wrapping the last point back to
            // point 0.
            for (int i = 0; i < polygonDefinition.size(); i++) {
                k = i + 1;
                if (i == polygonDefinition.size() - 1) {
                    k = 0;
                }
                distance = FenrelorMath.distance(new Vector2(polygonDefinition.get(i).x, polygonDefinition.get(i).y), new Vector2(polygonDefinition.get(k).x, polygonDefinition.get(k).y));
                direction = FenrelorMath.direction(new Vector2(polygonDefinition.get(i).x, polygonDefinition.get(i).y), new Vector2(polygonDefinition.get(k).x, polygonDefinition.get(k).y));

                // Draws 5-unit dashes every 10 units along the edge, stopping short of the end.
                // For an edge of length 32, dashes start at 0, 10 and 20; j = 30 fails the j < 27
                // test.
                for (float j = 0; j < distance - 5; j += 10) {
                    AssetLoader.spriteBlack.drawMonocolorLine(polygonDefinition.get(i).x + (float) Math.cos(direction) * j, polygonDefinition.get(i).y + (float) Math.sin(direction) * j, polygonDefinition.get(i).x + (float) Math.cos(direction) * (j + 5), polygonDefinition.get(i).y + (float) Math.sin(direction) * (j + 5), 3, 0.5f, renderer);
                }
            }
        } else {
            super.draw(renderer);
        }
    }
}
