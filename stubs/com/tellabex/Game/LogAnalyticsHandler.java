package com.tellabex.Game;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the analytics service, which is an outside service this project cannot reach: it
 * writes every event it is sent, and every dispatch, to the application log instead.
 */
public class LogAnalyticsHandler implements AnalyticsHandler {
	@Override
	public void sendData(String category, String action, String label) {
		Gdx.app.log("Analytics", category + " | " + action + " | " + label);
	}

	@Override
	public void sendData(String category, String action, String label, long value) {
		Gdx.app.log("Analytics", category + " | " + action + " | " + label + " | " + value);
	}

	@Override
	public void dispatch() {
		Gdx.app.log("Analytics", "dispatch");
	}
}
