/*
 * Draws red outline circles and lines from two static lists, so any code can queue shapes through
 * addCircle and addLine without holding an instance. Every DebugGrapher draws the same shapes
 * until clear() empties both lists.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;

import java.util.ArrayList;
import java.util.List;

public class DebugGrapher extends Entity {

	private static List<Circle> circles = new ArrayList<Circle>();
	private static List<LineEquation> lines = new ArrayList<LineEquation>();
	
	public DebugGrapher(GameWorld myWorld) {
		super(myWorld);
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// The sprite batch is ended before the shape renderer begins and restarted after it ends,
		// because libGDX lets only one of them draw at a time.
		renderer.getBatcher().end();
		renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
		
		renderer.getShapeRenderer().setColor(Color.RED);
		for(Circle circle : circles) {
			renderer.getShapeRenderer().circle(circle.x, circle.y, circle.radius);
		}
		for(LineEquation line : lines) {
			// Each line is drawn across the whole game width, e.g. width 100 with getYByX giving 1
			// and 201 draws a segment from (0,1) to (100,201).
			Vector2 point1 = new Vector2(0, line.getYByX(0));
			Vector2 point2 = new Vector2(getWorld().getGameDimensions().x, line.getYByX(getWorld().getGameDimensions().x));
			// A getYByX result of Float.MAX_VALUE is treated as a vertical line at x =
			// getHorizontal(), drawn from y 0 to the game height.
			if(point1.y == Float.MAX_VALUE) {
				point1.x = line.getHorizontal();
				point2.x = point1.x;
				point1.y = 0;
				point2.y = getWorld().getGameDimensions().y;
			}
			renderer.getShapeRenderer().line(point1,point2);
		}
		
		renderer.getShapeRenderer().end();
		renderer.getBatcher().begin();
	}
	
	public static void addCircle(Circle circle) {
		circles.add(circle);
	}
	
	public static void addLine(LineEquation line) {
		lines.add(line);
	}
	
	public static void clear() {
		circles.clear();
		lines.clear();
	}
}
