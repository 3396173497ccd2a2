/*
 * Loads a GameWorld off the calling thread: the constructor stores the world, file and level
 * editor lists, start launches a thread named "Loading", and run hands the stored values to the
 * world's loadWithMultiThreading.
 */
package com.fenrelor.Utils;

import com.badlogic.gdx.files.FileHandle;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

/**
 * This class sets up a thread which will be used to load a 
 * GameWorld (PlayMode).
 */
public class LoadingThread implements Runnable{

	private Thread t;
	private FileHandle fileHandle = null;
	private List<Class<?>> levelEditorListClasses = null;
	private List<List<Pair<String, ?>>> levelEditorLists = null;
	private GameWorld myWorld = null;
	
	public LoadingThread(GameWorld myWorld, FileHandle fileHandle, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists){
		this.fileHandle = fileHandle;
		this.levelEditorListClasses = levelEditorListClasses;
		this.levelEditorLists = levelEditorLists;
		this.myWorld = myWorld;
	}
	
	@Override
	public void run(){
		myWorld.loadWithMultiThreading(fileHandle, levelEditorListClasses, levelEditorLists);
	}
	
	public void start(){
		// Only the first call creates a thread; later calls do nothing, so each instance loads
		// once.
		if (t == null){
			t = new Thread(this, "Loading");
			t.start();
		}
	}
	
}
