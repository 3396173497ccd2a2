/*
 * Base for objects that expose setter/getter pairs to the level editor. Each subclass fills
 * levelEditorMethods in loadLevelEditorMethods, which the constructors call. The GameWorld
 * constructor fills the list only when the world is in debug mode.
 */
package com.fenrelor.GameEngine;

import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class FenrelorObject
{
	// List of reflection methods associated with modified object attributes from the level editor
	protected List<Pair<Method, Method>> levelEditorMethods = new ArrayList<Pair<Method, Method>>();
	
	public FenrelorObject()
	{
		// Runs before the subclass's own field initializers and constructor body, so an
		// implementation can rely only on levelEditorMethods, which is set up by then.
		loadLevelEditorMethods();
	}
	
	public FenrelorObject(GameWorld myWorld)
	{
		if(myWorld.isDebug()) {
			loadLevelEditorMethods();
		}
	}
	
	abstract protected void loadLevelEditorMethods();
	
	public List<Pair<Method, Method>> getLevelEditorMethods()
	{
		// Returns a new list, so callers can't add or remove pairs. The Method objects inside are
		// shared.
		return new ArrayList<Pair<Method, Method>>(levelEditorMethods);
	}
}
