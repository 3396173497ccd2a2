/*
 * Holds the state of one touch pointer: its type, its pointer id, and its current, starting and
 * previous positions, each kept both on screen and in a second coordinate space. updateEvent folds
 * a newer event for the same touch into this one. It moves the current positions to the previous
 * ones and turns TOUCH_DOWN into TOUCH_STILL.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Vector2;

public class TouchEvent
{
	public enum Type
	{
		TOUCH_DOWN,
		TOUCH_UP,
		TOUCH_DRAG,
		TOUCH_STILL,
		DEAD
	}
	
	public Type type = Type.TOUCH_DOWN;
	
	public Vector2 point = null;
	public Vector2 pointOnScreen = null;
	public Vector2 startPoint = null;
	public Vector2 startPointOnScreen = null;
	public Vector2 previousPoint = null;
	public Vector2 previousPointOnScreen = null;
	
	public int pointer = 0;
	
	public TouchEvent()
	{
		this.type = Type.TOUCH_DOWN;
		point = new Vector2();
	}
	
	public TouchEvent(Type type, int x, int y, int ax, int ay, int pointer)
	{
		this.type = type;
		startPointOnScreen = new Vector2(x, y);
		startPoint = new Vector2(ax, ay);
		pointOnScreen = new Vector2(x, y);
		this.point = new Vector2(ax, ay);
		this.pointer = pointer;
	}
	
	public TouchEvent(Type type, Vector2 pointOnScreen, Vector2 relativePoint)
	{
		this.type = type;
		this.pointOnScreen = pointOnScreen;
		this.point = relativePoint;
	}
	
	/**
	 * The new event's vectors are taken by reference, not copied. Start points are left unchanged.
	 */
	public void updateEvent(TouchEvent newEvent)
	{
		this.type = newEvent.type;
		
		// A down event that is updated again means the touch is being held, so it is reported as
		// still rather than as a new press.
		if (type == Type.TOUCH_DOWN)
			type = Type.TOUCH_STILL;
				
		previousPoint = point;
		previousPointOnScreen = pointOnScreen;
						
		point = newEvent.point;	
		pointOnScreen = newEvent.pointOnScreen;
	}
}
