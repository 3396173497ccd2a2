/*
 * Draws a green arrow with a black outline from point1 to point2 while drawing is on, for one
 * dribble whose lifetime it follows. The owner supplies the end points through setPoint1 and
 * setPoint2 and toggles setDrawing. draw reads both points, so they must be set before drawing is
 * enabled. update removes the arrow once its dribble is missing or no longer exists.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.AbsoluteEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

public class SwipeArrow extends AbsoluteEntity{
    private boolean isDrawing = false;
    private Vector2 point1 = null;
    private Vector2 point2 = null;
    private Dribble dribble = null;

    public SwipeArrow(GameWorld myWorld, Dribble dribble){
        super(myWorld);
        this.dribble = dribble;
        setDepth(1000000);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents){
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
        // Self-removal ties the arrow to its dribble, so the owner need not destroy it separately.
        if(dribble == null || !dribble.exists()){
            destroy();
        }
    }

    @Override
    public void draw(GameRenderer renderer){
        if(isDrawing) {
            // Heading from point1 to point2; the shaft's sides are offset along this heading plus
            // and minus a right angle.
            float directionToPoint2 = (float) Math.atan2(point2.y - point1.y, point2.x - point1.x);
            // The head's two corners sit 10 units from the tip, turned by the same angle either
            // side of the heading.
            Vector2 point3 = new Vector2(point2.x + (float) Math.cos(directionToPoint2+2.6179938779914944) * 10, point2.y + (float) Math.sin(directionToPoint2+2.6179938779914944) * 10);
            Vector2 point4 = new Vector2(point2.x + (float) Math.cos(directionToPoint2-2.6179938779914944) * 10, point2.y + (float) Math.sin(directionToPoint2-2.6179938779914944) * 10);
            // The shaft is a quad split into two triangles, widening from 1 unit either side at
            // point1 to 2 units at the head base. The base lies distance(point1, point2) plus cos
            // of the head angle times 10 along the heading, the same along-axis position as point3
            // and point4, so shaft and head meet. With point1 (0,0) and point2 (100,0), the shaft
            // ends at point3's x, between y -2 and 2.
            AssetLoader.spriteGreen.drawMonocolorTriangle(
                    point1.x + (float) Math.cos(directionToPoint2+Math.PI/2.0) * 1,
                        point1.y + (float) Math.sin(directionToPoint2+Math.PI/2.0) * 1,
                    point1.x + (float) Math.cos(directionToPoint2+Math.PI/2.0) * 2 + (float) Math.cos(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                        point1.y + (float) Math.sin(directionToPoint2+Math.PI/2.0) * 2 + (float) Math.sin(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                    point1.x + (float) Math.cos(directionToPoint2-Math.PI/2.0) * 2 + (float) Math.cos(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                        point1.y + (float) Math.sin(directionToPoint2-Math.PI/2.0) * 2 + (float) Math.sin(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10), 1, renderer);
            // Second half of the shaft: the same start corner, the far corner on the other side,
            // and point1's other side, which together close the quad.
            AssetLoader.spriteGreen.drawMonocolorTriangle(
                    point1.x + (float) Math.cos(directionToPoint2+Math.PI/2.0) * 1,
                    point1.y + (float) Math.sin(directionToPoint2+Math.PI/2.0) * 1,
                    point1.x + (float) Math.cos(directionToPoint2-Math.PI/2.0) * 2 + (float) Math.cos(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                    point1.y + (float) Math.sin(directionToPoint2-Math.PI/2.0) * 2 + (float) Math.sin(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                    point1.x + (float) Math.cos(directionToPoint2-Math.PI/2.0) * 1,
                    point1.y + (float) Math.sin(directionToPoint2-Math.PI/2.0) * 1, 1, renderer);
            // Head triangle from the tip to its two corners.
            AssetLoader.spriteGreen.drawMonocolorTriangle(point2.x, point2.y, point3.x, point3.y, point4.x, point4.y, 1, renderer);
            // Outline traces one shaft side from point1 to the head base, out to point3, the tip
            // and point4, then back along the other shaft side to point1.
            float[] outlinePoints = {point1.x + (float) Math.cos(directionToPoint2 + Math.PI/2.0) * 1,
                                    point1.y + (float) Math.sin(directionToPoint2 + Math.PI/2.0) * 1,
                                    point1.x + (float) Math.cos(directionToPoint2 + Math.PI/2.0) * 2 + (float) Math.cos(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                                    point1.y + (float) Math.sin(directionToPoint2 + Math.PI/2.0) * 2 + (float) Math.sin(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                                    point3.x,
                                    point3.y,
                                    point2.x,
                                    point2.y,
                                    point4.x,
                                    point4.y,
                                    point1.x + (float) Math.cos(directionToPoint2 - Math.PI/2.0) * 2 + (float) Math.cos(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                                    point1.y + (float) Math.sin(directionToPoint2 - Math.PI/2.0) * 2 + (float) Math.sin(directionToPoint2) * (FenrelorMath.distance(point1, point2) + (float) Math.cos(2.6179938779914944) * 10),
                                    point1.x + (float) Math.cos(directionToPoint2 - Math.PI/2.0) * 1,
                                    point1.y + (float) Math.sin(directionToPoint2 - Math.PI/2.0) * 1};
            AssetLoader.spriteBlack.drawMonocolorPolygon(outlinePoints, 2, 1, renderer);
        }
    }

    /**
     * Only toggles visibility; the points keep their values while hidden.
     */
    public void setDrawing(boolean isDrawing){
        this.isDrawing = isDrawing;
    }

    /**
     * Stores the reference as given, so the arrow follows later changes made to the same Vector2.
     */
    public void setPoint1(Vector2 point1){
        this.point1 = point1;
    }

    public void setPoint2(Vector2 point2){
        this.point2 = point2;
    }
}
