/*
 * Shows wind over a non-solid area by recycling a fixed pool of WindParticle objects.
 * setExists(true) fills the pool to a size set by particle density times the mask's bounding area.
 * update spawns particles from the pool while that area is near the camera view, updates live ones
 * and moves expired ones back into the pool. draw renders live particles and, in debug mode, the
 * mask outline and a wind arrow.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WindWall extends Wall {
	
	/**
	 * Degrees, turned into radians with PI / 180; the default 270 gives cos 0 and sin -1.
	 */
	private float windDirection;
	/**
	 * Particles per unit of bounding area: a 200 by 100 box gives ceil(0.005 * 20000) = 100
	 * particles.
	 */
	private float particleDensity;
	private float particleSpeed;
	private float intensity;
	/**
	 * Given to each particle as its max time, and also the number of spawn calls over which a full
	 * set of particles is spread.
	 */
	private int particleLifespan;
	private Random random;
	
	// For particles
	private List<WindParticle> unusedParticles;
	private List<WindParticle> particlesInUse;
	/**
	 * Scratch objects reused on each update call instead of allocated anew.
	 */
	Rectangle rectangle = new Rectangle();
	Rectangle screenRectangle = new Rectangle();
	Vector2 camPos = new Vector2();
	Vector2 gameDimensions = new Vector2();
	
	private Polygon polygon;

	public WindWall(GameWorld myWorld) {
		super(myWorld);
		
		windDirection = 270;
		particleDensity = 0.005f;
		particleSpeed = 2;
		intensity = 0.3f;
		particleLifespan = 60;
		random = new Random();
		polygon = new Polygon();
		unusedParticles = new ArrayList<>();
		particlesInUse = new ArrayList<>();
		
		// Set Dribble properties
		setSprite(AssetLoader.spriteWindParticle);
		setSolid(false);
		setPushDribble(false);
		setCollidingWithDribble(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		camPos = getWorld().getCamPos(false);
		gameDimensions = getWorld().getGameDimensions();
		// The camera view padded by 50 on every side, so spawning starts a little before the area
		// scrolls into view.
		screenRectangle.set(camPos.x - 50, camPos.y - 50, gameDimensions.x + 100, gameDimensions.y + 100);
		rectangle.set(getMask().getBoundingRectangle());
		// The mask's bounding box is relative to the entity, so it is shifted by the position to
		// compare in world space.
		rectangle.setPosition(rectangle.x + getPos(false).x, rectangle.y + getPos(false).y);
		
		// If on screen, generate particles
		if (screenRectangle.overlaps(rectangle)) {
			generateParticles();
		}

		// Update particles
		for (int i = 0; i < particlesInUse.size(); i++) {
			particlesInUse.get(i).update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		}
		
		// Reclaim dead particles
		for (int i = 0; i < particlesInUse.size(); i++) {
			if (!particlesInUse.get(i).exists()) {
				unusedParticles.add(particlesInUse.get(i));
				particlesInUse.remove(i);
				i--;
			}
		}
	}
	
	private void generateParticles() {
		float area = getMask().getBoundingRectangle().area();
		int maxParticles = (int) Math.ceil(particleDensity * area);
		// Spreads a full set over one lifespan: 100 particles over 60 gives 1.67, so each call
		// makes 1 particle and a second with chance 0.67, all capped by maxParticles in use.
		float amountPerFrame = (float) maxParticles / (float) particleLifespan;
		int integerAmountPerFrame = (int) amountPerFrame;
		float decimalAmountPerFrame = amountPerFrame - (int) amountPerFrame;
		
		for (int i = 0; i < integerAmountPerFrame; i++) {
			if (particlesInUse.size() < maxParticles) {
				generateParticle();
			}
		}
		if (random.nextFloat() < decimalAmountPerFrame && particlesInUse.size() < maxParticles) {
			generateParticle();
		}
	}
	
	private void generateParticle() {
		float testX = getMask().getBoundingRectangle().x + random.nextFloat() * getMask().getBoundingRectangle().width;
		float testY = getMask().getBoundingRectangle().y + random.nextFloat() * getMask().getBoundingRectangle().height;
		
		// Offset particle by its length
		float particleDistance = particleSpeed * particleLifespan;
		// Moves the start half that distance against the wind so the path is centred on the random
		// point; at 270 degrees this adds 60 to y.
		testX -= Math.cos(windDirection * Math.PI / 180) * particleDistance / 2;
		testY -= Math.sin(windDirection * Math.PI / 180) * particleDistance / 2;
		
		// Reuse a buffered particle at that point
		createParticle(getPos(false).x + testX, getPos(false).y + testY);
	}
	
	/**
	 * Takes the first pooled particle and restarts it at (x, y) with a rotation speed from -10 up
	 * to 10; with an empty pool it spawns nothing and returns false, a result the caller does not
	 * read.
	 */
	private boolean createParticle(float x, float y) {
		boolean newParticle = true;
		
		if (unusedParticles.size() > 0) {
			WindParticle particle = unusedParticles.get(0);
			particle.setPos(x, y, true);
			particle.setRotationSpeed((random.nextFloat() - 0.5f) * 20);
			particle.resetTimer();
			particle.setExists(true);
			particlesInUse.add(particle);
			unusedParticles.remove(0);
		} else {
			newParticle = false;
		}
		
		return newParticle;
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// Draw shape
		if (getWorld().isDebug()) {
			// Save state
			renderer.getBatcher().end();
			// The batcher is ended before the shape renderer begins and begun again after it ends,
			// so the two never draw at once; line width goes to 5 and back to 1.
			Gdx.gl20.glLineWidth(5);
			
			// Render mask polygons
			renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
			renderer.getShapeRenderer().setColor(Color.RED);
			List<List<Vector2>> pointsOfPolygons = getMask().getPointsOfPolygons();
			for (List<Vector2> pointsOfPolygon : pointsOfPolygons) {
				for (int i = 0; i < pointsOfPolygon.size(); i++) {
					// Shifts each outline point by the entity position into world space before
					// drawing.
					pointsOfPolygon.get(i).add(getPos(false).cpy());
				}
				renderer.getShapeRenderer().polygon(vector2ToFloatArray(pointsOfPolygon));
			}
			
			// Render wind direction
			renderer.getShapeRenderer().line(
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 - (float) Math.cos(windDirection * Math.PI / 180) * 25,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 - (float) Math.sin(windDirection * Math.PI / 180) * 25,
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 + (float) Math.cos(windDirection * Math.PI / 180) * 25,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 + (float) Math.sin(windDirection * Math.PI / 180) * 25
					);
			// The shaft above runs 25 each way from the box centre along the wind; these two barbs
			// start at its head and go 15 at the wind angle plus and minus 135 degrees.
			renderer.getShapeRenderer().line(
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 + (float) Math.cos(windDirection * Math.PI / 180) * 25,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 + (float) Math.sin(windDirection * Math.PI / 180) * 25,
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 + (float) Math.cos(windDirection * Math.PI / 180) * 25 + (float) Math.cos((windDirection + 135) * Math.PI / 180) * 15,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 + (float) Math.sin(windDirection * Math.PI / 180) * 25 + (float) Math.sin((windDirection + 135) * Math.PI / 180) * 15
					);
			renderer.getShapeRenderer().line(
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 + (float) Math.cos(windDirection * Math.PI / 180) * 25,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 + (float) Math.sin(windDirection * Math.PI / 180) * 25,
					getPos(false).x + getMask().getBoundingRectangle().x + getMask().getBoundingRectangle().width / 2 + (float) Math.cos(windDirection * Math.PI / 180) * 25 + (float) Math.cos((windDirection - 135) * Math.PI / 180) * 15,
					getPos(false).y + getMask().getBoundingRectangle().y + getMask().getBoundingRectangle().height / 2 + (float) Math.sin(windDirection * Math.PI / 180) * 25 + (float) Math.sin((windDirection - 135) * Math.PI / 180) * 15
					);
			
			renderer.getShapeRenderer().end();
			
			// Restore state
			Gdx.gl20.glLineWidth(1);
			renderer.getBatcher().begin();
		}
		
		// Draw particles
		for (int i = 0; i < particlesInUse.size(); i++) {
			particlesInUse.get(i).draw(renderer);
		}
	}
	
	public void setWindDirection(float windDirection) {
		this.windDirection = windDirection;
	}
	
	public float getWindDirection() {
		return windDirection;
	}
	
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
	
	public float getIntensity() {
		return intensity;
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		
		// Each entry pairs a setter, with its label and starting value, with its getter.
		levelEditorMethods.add(new Pair<>(new Method(WindWall.class, "setWindDirection", "Wind Direction ", 0f), new Method(WindWall.class, "getWindDirection")));
		levelEditorMethods.add(new Pair<>(new Method(WindWall.class, "setIntensity", "Intensity ", 0.3f), new Method(WindWall.class, "getIntensity")));
	}
	
	@Override
	public void setExists(boolean exists) {
		super.setExists(exists);
		
		// Tops the pool up to the size from the current mask, counting both pooled and live
		// particles, so calling this again adds only what is missing; the mask and sprite are read
		// here.
		if (exists) {
			// Create particle buffer
			float area = getMask().getBoundingRectangle().area();
			int maxParticles = (int) Math.ceil(particleDensity * area);
			int particlesMade = unusedParticles.size() + particlesInUse.size();
			
			// Add particles for use to buffer
			while (particlesMade < maxParticles) {
				WindParticle particle = new WindParticle(getWorld());
				particle.setSprite(getSprite());
				particle.setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
				// Speed and direction are fixed on each particle when it is made, from
				// windDirection as it stands at this call.
				particle.setRadialVelocity(particleSpeed, windDirection * (float) Math.PI / 180);
				particle.setAffectedByGravity(false);
				particle.setTimed(true);
				particle.setMaxTime(particleLifespan);
				particle.setRotates(true);
				particle.setShrinking(true);
				particle.setShrinkEffect(Particle.ShrinkEffect.FADEINOUT);
				unusedParticles.add(particle);
				
				particlesMade = unusedParticles.size() + particlesInUse.size();
			}
		}
	}

}
