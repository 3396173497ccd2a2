package com.tellabex.Game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.fenrelor.GLTestApp;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameWorld.DribbleWorld;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Plays the game as a player would: starts DribbleGame with clean preferences and a recording
 * sound device in the test window, and feeds touches through the input processor it registered,
 * in view units (240 high).
 */
public final class PlayerSession {
	private final DribbleGame game = new DribbleGame();
	private volatile Runnable player = null;

	private PlayerSession() {
	}

	/** Starts a new game with empty preferences and the given command line, at the title menu. */
	public static PlayerSession start(String... args) throws Exception {
		DribbleGame.args = args;
		final PlayerSession session = new PlayerSession();
		// The old game stops before the preferences are wiped and the new game is created.
		GLTestApp.start(new ApplicationAdapter() {
			@Override
			public void create() {
				Gdx.app.getPreferences("Dribble Prefs").clear();
				Gdx.app.getPreferences("Dribble Prefs").flush();
				AssetLoader.loaded = false;
				Gdx.audio = new RecordingAudio();
				session.game.create();
			}

			@Override
			public void render() {
				Runnable player = session.player;
				if (player != null)
					player.run();
				session.game.render();
			}

			@Override
			public void dispose() {
				session.game.dispose();
			}
		});
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AssetLoader.loaded && !session.world().isLoading();
			}
		});
		return session;
	}

	public DribbleWorld world() {
		try {
			Field field = DribbleGame.class.getDeclaredField("world");
			field.setAccessible(true);
			return (DribbleWorld) field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the work on the game's thread between two frames. */
	public <T> T onGameThread(Callable<T> work) throws Exception {
		return GLTestApp.call(work);
	}

	public void frames(int count) throws Exception {
		GLTestApp.frames(count);
	}

	/** Waits, frame by frame, until the condition holds; fails after five minutes. */
	public void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 300000;
		while (!GLTestApp.call(condition)) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("the game never got there");
			GLTestApp.frames(1);
		}
	}

	/** Presses at the first point, drags through the others frame by frame and lifts at the last. */
	public void swipe(final float... points) throws Exception {
		touch(0, points[0], points[1], 0);
		for (int i = 2; i < points.length; i += 2)
			touch(1, points[i], points[i + 1], 0);
		touch(2, points[points.length - 2], points[points.length - 1], 0);
	}

	public void tap(float x, float y) throws Exception {
		swipe(x, y);
	}

	/** 0 down, 1 drag, 2 up, at a point in view units; one frame passes after it. */
	public void touch(final int action, final float x, final float y, final int pointer) throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				touchNow(action, x, y, pointer);
			}
		});
		GLTestApp.frames(1);
	}

	/** The same touch, given on the game thread itself. */
	public void touchNow(int action, float x, float y, int pointer) {
		InputProcessor input = Gdx.input.getInputProcessor();
		float scale = Gdx.graphics.getHeight() / world().getGameDimensions().y;
		int screenX = Math.round(x * scale), screenY = Math.round(y * scale);
		if (action == 0)
			input.touchDown(screenX, screenY, pointer, 0);
		else if (action == 1)
			input.touchDragged(screenX, screenY, pointer);
		else
			input.touchUp(screenX, screenY, pointer, 0);
	}

	/** A player that acts on the game thread before every frame, in step with the game; null stops it. */
	public void play(Runnable player) {
		this.player = player;
	}

	public void key(final int keycode) throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				Gdx.input.getInputProcessor().keyDown(keycode);
				Gdx.input.getInputProcessor().keyUp(keycode);
			}
		});
		GLTestApp.frames(1);
	}
}
