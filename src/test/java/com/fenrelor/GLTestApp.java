package com.fenrelor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * One lwjgl3 window for every test that needs OpenGL (under Xvfb here). Work is run on its GL
 * thread; a listener handed to start receives create and then every frame's render, as a game
 * would.
 */
public final class GLTestApp {
	private static final CountDownLatch started = new CountDownLatch(1);
	private static volatile ApplicationListener game = null;
	private static volatile long frameCount = 0;

	private GLTestApp() {
	}

	private static synchronized void ensureStarted() throws InterruptedException {
		if (started.getCount() == 0)
			return;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(400, 240);
				config.setForegroundFPS(0);
				config.setIdleFPS(0);
				config.useVsync(false);
				new Lwjgl3Application(new ApplicationAdapter() {
					@Override
					public void create() {
						started.countDown();
					}

					@Override
					public void render() {
						ApplicationListener current = game;
						if (current != null)
							current.render();
						frameCount++;
					}
				}, config);
			}
		}, "GL test app");
		thread.setDaemon(true);
		thread.start();
		if (!started.await(30, TimeUnit.SECONDS))
			throw new IllegalStateException("the test window did not open");
	}

	/** Runs the work on the GL thread and returns its result. */
	public static <T> T call(Callable<T> work) throws Exception {
		ensureStarted();
		FutureTask<T> task = new FutureTask<T>(work);
		Gdx.app.postRunnable(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	public static void run(final Runnable work) throws Exception {
		call(new Callable<Void>() {
			@Override
			public Void call() {
				work.run();
				return null;
			}
		});
	}

	/** Creates the listener on the GL thread; from then on it renders every frame. */
	public static void start(final ApplicationListener listener) throws Exception {
		run(new Runnable() {
			@Override
			public void run() {
				if (game != null)
					game.dispose();
				game = null;
				listener.create();
				game = listener;
			}
		});
	}

	/** Waits until the running listener has rendered this many more frames. */
	public static void frames(int count) throws Exception {
		ensureStarted();
		long target = frameCount + count;
		long deadline = System.currentTimeMillis() + 120000;
		while (frameCount < target) {
			if (System.currentTimeMillis() > deadline)
				throw new IllegalStateException("frames stopped at " + frameCount);
			Thread.sleep(1);
		}
	}
}
