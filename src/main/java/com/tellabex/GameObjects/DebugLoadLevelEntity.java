/*
 * Lists level files from one directory as text rows at the camera position and loads the row that
 * is touched. The list is read once, in the constructor. draw and update walk it in the same order
 * with the same 40-unit spacing, so the i-th name drawn lines up with the i-th hit rectangle.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class DebugLoadLevelEntity extends Entity {
	
	private FileHandle levelsDirectory = new FileHandle("");
	private List<FileHandle> filesInCurrentDirectory = new ArrayList<FileHandle>();

	public DebugLoadLevelEntity(GameWorld myWorld) {
		super(myWorld);
		filesInCurrentDirectory = getFilesInDirectory(levelsDirectory);
	}
	public DebugLoadLevelEntity(GameWorld myWorld, FileHandle levelsDirectory) {
		super(myWorld);
		this.levelsDirectory = levelsDirectory;
		filesInCurrentDirectory = getFilesInDirectory(levelsDirectory);
	}

	/**
	 * Returns an empty list unless the handle is an existing directory. Only direct children are
	 * checked and subdirectories are skipped. A name matches if it contains ".ple" anywhere, so
	 * both "a.ple" and "a.ple.bak" pass.
	 */
	private List<FileHandle> getFilesInDirectory(FileHandle directory) {
		List<FileHandle> filesInDirectory = new ArrayList<FileHandle>();
		if(directory.isDirectory() && directory.exists()) {
			for(FileHandle file : directory.list()) {
				if(!file.isDirectory() && file.name().contains(".ple")) {
					filesInDirectory.add(file);
				}
			}
		}
		return filesInDirectory;
	}
	
	public void draw(GameRenderer renderer) {
		int i=0;
		for(FileHandle file : filesInCurrentDirectory) {
			// The font scale is saved and put back after each name, so the shared debug font keeps
			// its earlier scale for other drawing.
			float prevScale = AssetLoader.debugFont.getScaleX();
			AssetLoader.debugFont.getColor();
			
			AssetLoader.debugFont.getData().setScale(2);
			AssetLoader.debugFont.draw(renderer.getBatcher(), file.name(), renderer.getCamPos(false).x, renderer.getCamPos(false).y + (i*40));
			
			AssetLoader.debugFont.getData().setScale(prevScale);
			i++;
		}
	}
	
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		for(TouchEvent touchEvent : touchEventList) {
			if(touchEvent.type == TouchEvent.Type.TOUCH_UP) {
				int i=0;
				for(FileHandle file : filesInCurrentDirectory) {
					// Row i spans the full game width and 40 units from camera y + i*40, e.g. the
					// third file covers camera y + 80 to camera y + 120.
					Rectangle rect = new Rectangle(getWorld().getCamPos(false).x, 
												   getWorld().getCamPos(false).y + (i*40), 
												   getWorld().getGameDimensions().x, 
												   40);
					if(rect.contains(touchEvent.pointOnScreen)) {
						((DribbleWorld)getWorld()).clearWorld();
						((DribbleWorld)getWorld()).loadLevel(file);
						// Returning right after the load stops any later touch event in this frame
						// from loading a second file.
						return;
					}
					i++;
				}
			}
		}
	}
}
