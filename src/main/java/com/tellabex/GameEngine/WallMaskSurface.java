/*
 * Adds a slime movement speed and a start time to the base mask surface, and extends the base
 * level-editor property list so the editor can pick surface types and edit the slime speed.
 */
package com.tellabex.GameEngine;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

public class WallMaskSurface extends MaskSurface
{
	private float slimeMovementSpeed = 0.5f;
	private long startTime = 0;

	public WallMaskSurface(float x1, float y1, float x2, float y2, Entity en)
	{
		super(x1, y1, x2, y2, en);
		
	}

	public WallMaskSurface(Entity en)
	{
		super(en);
		
	}
	
	@Override
	protected void loadLevelEditorMethods()
	{
		// The base list must be built first, because the next step changes its entry at index 0.
		super.loadLevelEditorMethods();
		
		// offer the surface types as choices in the level editor
		levelEditorMethods.get(0).getKey().setValueList(AssetLoader.surfaceTypeList);
		
		// Each entry pairs a setter with a getter by method name; the name strings must match the
		// accessors below, and 0.5 is the argument the editor supplies for the setter.
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(WallMaskSurface.class,"setSlimeMovementSpeed","Slime Speed ",new Object[] {0.5f}),
				new Method(WallMaskSurface.class,"getSlimeMovementSpeed")));

	}
	
	public float getSlimeMovementSpeed()
	{
		return slimeMovementSpeed;
	}

	public void setSlimeMovementSpeed(float slimeMovementSpeed)
	{
		this.slimeMovementSpeed = slimeMovementSpeed;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
