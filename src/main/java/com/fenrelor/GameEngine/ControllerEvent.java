package com.fenrelor.GameEngine;

import com.badlogic.gdx.controllers.Controller;

/**
 * One controller event since the last frame, as the world hands them to every entity.
 */
public class ControllerEvent
{
	public enum Type
	{
		BUTTON_DOWN,
		BUTTON_UP,
		AXIS,
		CONNECTED,
		DISCONNECTED
	}
	
	public Controller controller = null;
	public Type type = Type.BUTTON_DOWN;
	/**
	 * The button or axis code. For axes, 0 is x and 1 is y.
	 */
	public int code = 0;
	public float axisValue = 0;
	
	public ControllerEvent(Controller controller, Type type, int code, float axisValue)
	{
		this.controller = controller;
		this.type = type;
		this.code = code;
		this.axisValue = axisValue;
	}
}
