package com.tellabex.Game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controllers;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameWorld.DribbleRenderer;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.Helpers.InputHandler;

/**
 * The game's application: it queues the assets, builds the world and its renderer, routes input to
 * the world, and each frame updates the world and then draws it. The renderer shows the loading
 * splash until the assets are in, then initializes the world.
 */
public class DribbleGame implements ApplicationListener {

	/**
	 * The command line, set by the launcher before the game is created; may be null.
	 */
	public static String[] args = null;

	/**
	 * Receives level statistics; may be null.
	 */
	public static AnalyticsHandler analyticsHandler = null;

	private DribbleWorld world = null;
	private DribbleRenderer renderer = null;
	private float runTime = 0;

	@Override
	public void create() {
		AssetLoader.load();

		// The view is 240 units high and as wide as the window's aspect ratio allows.
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		int gameHeight = 240;
		int gameWidth = (int) (screenWidth * gameHeight / screenHeight);

		world = new DribbleWorld();
		renderer = new DribbleRenderer(world, gameWidth, gameHeight);
		world.setRenderer(renderer);

		InputHandler inputHandler = new InputHandler(world, screenWidth / gameWidth, screenHeight / gameHeight);
		Gdx.input.setInputProcessor(inputHandler);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Controllers.addListener(inputHandler);
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		runTime += delta;
		world.update(delta);
		renderer.render(delta, runTime);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		AssetLoader.musicHandler.unload();
	}
}
