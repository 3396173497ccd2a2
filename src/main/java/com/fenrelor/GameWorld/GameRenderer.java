package com.fenrelor.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.Entity;

import java.util.List;

/**
 * This class paints the screen.  It translates the game engine states to screen paints.  It does all
 * the actual screen work.
 */
public class GameRenderer {

    /**
     * The GameWorld object which contains all the gameworld objects.
     */
    private GameWorld myWorld = null;
	
	/**
     * The orthographic camera.  This is a camera that slides over the top of the world at a fixed size.
     * It doesn't show any 3D perspective.
     */
    private OrthographicCamera cam = null;

	/**
     * The ShapeRenderer is for drawing solid shapes.
     */
    private ShapeRenderer shapeRenderer = null;
	
	/**
     * The initial width of the game in units.
     */
    private int initialWidth = 400;
	
	/**
     * The initial height of the game in units.
     */
    private int initialHeight = 240;

    /**
     * The current index of the view size transition list and view camera movement list.
     */
    private int sizeTransitionIndex = 0;

    /**
     * This is true if the camera is using just integer game unit positioning.
     */
    private boolean usingIntegerViewPosition = false;

    /**
     * If this is true, then the smooth size transition is paused.
     */
    private boolean sizeTransitionPaused = false;

    /**
     * The SpriteBatch is responsible for drawing all sprites.
     */
    private SpriteBatch batcher = null;

    /**
     * The PolygonSpriteBatch is responsible for drawing all polygon sprites
     */
    private PolygonSpriteBatch polyBatch = null;

    /**
     * The color to clear the screen to before each render call.
     */
    private Color clearColor = Color.BLUE;

    /**
     * The current size transition list of coefficients.  Each array value is a scale of
     * 0 to 1.  At 1, it is at the final view size specified.
     */
    private float[] sizeTransition = new float[0];

    /**
     * The current camera movement list of the absolute x and y positions.
     */
    private float[] sizeTransitionX = new float[0];
    private float[] sizeTransitionY = new float[0];

    /**
     * The starting width, or minimum width, of the size transition.
     */
    private float startSizeTransitionWidth = 0;

    /**
     * The starting height, or minimum height, of the size transition.
     */
    private float startSizeTransitionHeight = 0;

    /**
     * The ending width, or maximum width, of the size transition.
     */
    private float endSizeTransitionWidth = 0;

    /**
     * The ending height, or maximum height, of the size transition.
     */
    private float endSizeTransitionHeight = 0;

    /**
     * If this exists, then it will be used to draw the entities and backgrounds.
     */
    private ShaderProgram shaderProgram = null;
	
	/**
     * The GameRenderer constructor.
	 *
	 * @param world             The GameWorld object.
	 * @param gameWidth			The initial width of the game in units.
	 * @param gameHeight 		The initial height of the game in units.		
     */
    public GameRenderer(GameWorld world, int gameWidth, int gameHeight) {
        myWorld = world;
		initialWidth = gameWidth;
		initialHeight = gameHeight;
				
        cam = new OrthographicCamera();
		// The y-down flag puts the origin at the top-left, with y growing downward. getCamPos and
		// the input scaling rely on this.
		cam.setToOrtho(true, initialWidth, initialHeight);
		
        // The argument is how many sprites the batch buffers before it must flush. resetRenderer
        // builds its batch with the default size instead.
        batcher = new SpriteBatch(5460);
        // Every batch starts with the same camera matrix. Later camera changes push cam.combined
        // to all three.
        batcher.setProjectionMatrix(cam.combined);
		
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(cam.combined);

        polyBatch = new PolygonSpriteBatch();
        polyBatch.setProjectionMatrix(cam.combined);

   }

    public GameWorld getMyWorld() { return myWorld; }
	
	/**
     * Draws all the backgrounds of the current camera position.
     */
	private void drawBackgrounds()  {
		List<Background> bgs = myWorld.getBackgrounds();
		for (int i=0; i<bgs.size(); i++)  {
			bgs.get(i).drawBackground(this, myWorld.getBackgroundFrame());
		}
	}
	
	/**
     * Draws all entities.
     */
    private void drawEntities() {
        List<Entity> entList = myWorld.getEntityList();
        for (int a=0; a<entList.size(); a++) {
            // Entities that are hidden or outside their region are skipped entirely, so their draw
            // method is not called that frame.
            if (entList.get(a).isVisible() && entList.get(a).isWithinRegion()) {
                entList.get(a).draw(this);
            }
        }
    }
	
	/**
     * Gets the SpriteBatch used for drawing.
	 *
	 * @return The SpriteBatch.
     */
    public SpriteBatch getBatcher() {
		return batcher;
	}

    /**
     * Gets the center position, or the top-left position, of the visible game screen.
     *
     * @param isCenter If this is true, then the center position is returned.  If this is false, then the top-left position is returned.
     *
     * @return The position of the center or top-left of the game screen as a Vector2 object.
     */
    public Vector2 getCamPos(boolean isCenter) {
        if (isCenter)
            return new Vector2(cam.position.x, cam.position.y);
        // With a y-down camera, the top-left corner is the center minus half the viewport. For
        // example, position (200,120) with a 400x240 view gives (0,0).
        return new Vector2(cam.position.x - (cam.viewportWidth/2), cam.position.y - (cam.viewportHeight/2));
    }

    /**
     * Gets the width and height, dimensions, of the visible game screen.
     *
     * @return The dimensions of the screen in game units as a Vector2 object.
     */
    public Vector2 getDimensions() {
        return new Vector2(cam.viewportWidth, cam.viewportHeight);
    }

    /**
     * Returns the ShapeRenderer.
     *
     * @return The ShapeRenderer.
     */
    public ShapeRenderer getShapeRenderer() { return shapeRenderer; }

    /**
     * Returns the PolygonSpriteBatch.
     *
     * @return The PolygonSpriteBatch.
     */
    public PolygonSpriteBatch getPolyBatch() { return polyBatch; }

    /**
     * Sets the clear color.
     *
     * @param clearColor The new clear color.
     */
    public void setClearColor(Color clearColor) { this.clearColor = clearColor; }

    /**
     * This runs every game frame and redraws the screen.
     *
     * @param delta     The delta time in seconds between frames.
     * @param runTime   The life of the app in seconds.
     */
    public void render(float delta, float runTime) {
        // Updates the smooth screen size transition
        if (sizeTransition.length > 0 && !sizeTransitionPaused)  {
            // A transition that has not started or has been stopped has an empty array, so the
            // whole block is skipped.
            if (sizeTransitionIndex < sizeTransition.length)  {
                // This interpolates linearly by the current coefficient. For example, start 400,
                // end 800 and coefficient 0.75 give a width of 700.
                float nextWidth = startSizeTransitionWidth + ((endSizeTransitionWidth - startSizeTransitionWidth) * sizeTransition[sizeTransitionIndex]);
                float nextHeight = startSizeTransitionHeight +  ((endSizeTransitionHeight - startSizeTransitionHeight) * sizeTransition[sizeTransitionIndex]);
                setCamDimensions(nextWidth, nextHeight);
                // Only smoothViewSizeTransitionAbsolute fills the movement arrays; a size-only
                // transition leaves them empty.
                if (sizeTransitionX.length > 0 && sizeTransitionY.length > 0)
                    setCamPos(new Vector2(sizeTransitionX[sizeTransitionIndex], sizeTransitionY[sizeTransitionIndex]));

                sizeTransitionIndex++;
            }  else  {
                // This runs on the frame after the last coefficient was applied, so the view keeps
                // that last size and position.
                stopViewSmooth();
            }
        }

        // Snaps the camera to integer positions and updates the projection matrices
        if (usingIntegerViewPosition)  {
            // Positions moved in other ways are snapped here again each frame. The matrices are
            // then pushed so the batches draw with the rounded position.
            cam.position.x = Math.round(cam.position.x);
            cam.position.y = Math.round(cam.position.y);

            cam.update();
            batcher.setProjectionMatrix(cam.combined);
            shapeRenderer.setProjectionMatrix(cam.combined);
            polyBatch.setProjectionMatrix(cam.combined);
        }

		// Clears the screen
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        // The screen is cleared before any drawing, with alpha forced to 1 whatever alpha
        // clearColor holds.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Sets the shader program if it exists
        if (shaderProgram != null)
            batcher.setShader(shaderProgram);

        // Draws the backgrounds and entities
        batcher.begin();
        // Backgrounds are drawn first, so entities appear on top. Both draw inside the same
        // begin/end pair on batcher.
        drawBackgrounds();
        drawEntities();
        batcher.end();
    }
	
	/**
     * Stops the smooth screen size transition.
     */
	public void stopViewSmooth()  {
		// The arrays are emptied instead of being set to null, because render reads their length.
		// The paused flag is left as it was.
		sizeTransition = new float[0];
        sizeTransitionX = new float[0];
        sizeTransitionY = new float[0];
		sizeTransitionIndex = 0;
		
	}
	
	/**
     * This resets the renderer, recreating the camera and the batches at the initial size.
     */
	public void resetRenderer() {
		batcher.dispose();
		shapeRenderer.dispose();
		polyBatch.dispose();
		cam = new OrthographicCamera();
		cam.setToOrtho(true, initialWidth, initialHeight);
        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(cam.combined);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(cam.combined);
        polyBatch = new PolygonSpriteBatch();
        polyBatch.setProjectionMatrix(cam.combined);
   }
	
	/**
     * 
	 * Rotates the camera by the specified value.
	 *
	 * @param rotation 		The rotation amount.
     */
    public void rotateCam(float rotation) {
        cam.rotate(rotation);
        // The matrices are recalculated and pushed after rotating, otherwise the batches would
        // keep drawing with the old orientation.
        cam.update();
        batcher.setProjectionMatrix(cam.combined);
        shapeRenderer.setProjectionMatrix(cam.combined);
        polyBatch.setProjectionMatrix(cam.combined);
    }

    /**
     *
     * Sets the view position to the specified position.
     *
     * @param position    The new position.
     *
     * @return A reference to itself for chaining.
     */
    public GameRenderer setCamPos(Vector2 position) {
        // With integer positioning on, the position is rounded as it is set. For example, (10.6,
        // 3.2) becomes (11, 3).
        if (usingIntegerViewPosition)
            cam.position.set(Math.round(position.x), Math.round(position.y), 0);
        else
            cam.position.set(position.x, position.y, 0);

        cam.update();
        batcher.setProjectionMatrix(cam.combined);
        shapeRenderer.setProjectionMatrix(cam.combined);
        polyBatch.setProjectionMatrix(cam.combined);

        return this;
    }

    /**
     * Sets the screen dimensions.
     *
     * @param width     The width of the game screen in game units.
     * @param height    The height of the game screen in game units.
     *
     * @return A reference to itself for chaining.
     */
    public GameRenderer setCamDimensions(float width, float height) {
        // A zero or negative size is replaced by 1, so the viewport never collapses or flips.
        if (width <= 0)
            width = 1;
        if (height <= 0)
            height = 1;

        cam.viewportWidth = width;
        cam.viewportHeight = height;
        cam.update();
        batcher.setProjectionMatrix(cam.combined);
        shapeRenderer.setProjectionMatrix(cam.combined);
        polyBatch.setProjectionMatrix(cam.combined);

        return this;
    }

    /**
     * Translates the view by the input position.
     *
     * @param pos   The vector position.
     */
    public void translateCamPos(Vector2 pos) {
        cam.translate(pos.x, pos.y);
        if (usingIntegerViewPosition)
            cam.position.set(Math.round(cam.position.x), Math.round(cam.position.y), 0);

        cam.update();
        batcher.setProjectionMatrix(cam.combined);
        shapeRenderer.setProjectionMatrix(cam.combined);
        polyBatch.setProjectionMatrix(cam.combined);
    }

    /**
     * If true, then the view position is set to integer game units when translations or position sets occur.
     *
     * @param usingIntegerViewPosition If true, then integer positioning is done; otherwise, it isn't done.
     */
    public void setUsingIntegerViewPosition(boolean usingIntegerViewPosition) {
        this.usingIntegerViewPosition = usingIntegerViewPosition;
    }

    public boolean isUsingIntegerViewPosition() { return usingIntegerViewPosition; }

    /**
     * Makes a smooth screen size transition by sliding it over time.
     *
     * @param newWidth The new screen width in game units.
     * @param newHeight The new screen height in game units.
     * @param frames The number of frames.
     */
    public void smoothViewSizeTransition(float newWidth, float newHeight, int frames)  {
        // Sets up the smooth screen size transition
        sizeTransition = new float[frames];
        // The movement arrays are cleared so that an earlier absolute transition does not keep
        // moving the camera during this size-only one.
        sizeTransitionX = new float[0];
        sizeTransitionY = new float[0];
        sizeTransitionIndex = 0;

        // The curve is 1-(t-1)^2 with t = (a+1)/frames, so it starts fast, slows down and ends at 1.
        // With frames = 4 the coefficients are 0.4375, 0.75, 0.9375 and 1. If frames is 0 the arrays
        // are empty and nothing happens; a negative value throws when the array is created.
        for (int a=0; a<frames; a++)
            sizeTransition[a] = (1 - ((float)Math.pow(((float)(a+1)/frames) - 1, 2)));

        // The start is the viewport at the moment of the call. Calling this again mid-transition
        // starts from the size reached so far.
        startSizeTransitionWidth = cam.viewportWidth;
        startSizeTransitionHeight = cam.viewportHeight;
        endSizeTransitionWidth = newWidth;
        endSizeTransitionHeight = newHeight;
    }

    /**
     * Makes a smooth screen size transition by sliding it and moving the camera to a given absolute position simultaneously.
     *
     * @param newWidth The new screen width in game units.
     * @param newHeight The new screen height in game units.
     * @param frames The number of frames.
     * @param moveX The absolute x position, the center.
     * @param moveY The absolute y position, the center.
     */
    public void smoothViewSizeTransitionAbsolute(float newWidth, float newHeight, int frames, float moveX, float moveY)  {
        // Sets up the smooth screen size transition
        sizeTransition = new float[frames];
        sizeTransitionX = new float[frames];
        sizeTransitionY = new float[frames];

        sizeTransitionIndex = 0;

        for (int a=0; a<frames; a++)  {
            sizeTransition[a] = (1 - ((float)Math.pow(((float)(a+1)/frames) - 1, 2)));
            // The top-left plus half the dimensions is the current center. The center moves
            // linearly, not eased, toward moveX. For example, with a center of 0, moveX of 100 and
            // 4 frames, the values are 25, 50, 75 and 100.
            sizeTransitionX[a] = (getCamPos(false).x + (getDimensions().x/2)) - ((getCamPos(false).x + (getDimensions().x/2) - moveX) * ((float)(a+1)/frames));
            sizeTransitionY[a] = (getCamPos(false).y + (getDimensions().y/2)) - ((getCamPos(false).y + (getDimensions().y/2) - moveY) * ((float)(a+1)/frames));
        }

        startSizeTransitionWidth = cam.viewportWidth;
        startSizeTransitionHeight = cam.viewportHeight;
        endSizeTransitionWidth = newWidth;
        endSizeTransitionHeight = newHeight;
    }

    /**
     * Gets the shader program of the renderer.  The renderer only does something with it if a shader program that isn't null is set.
     *
     * @return The ShaderProgram or null.
     */
    public ShaderProgram getShaderProgram() {
        return shaderProgram;
    }

    /**
     * Sets the shader program of the renderer.  The renderer only does something with it if a shader program that isn't null is set.
     *
     * @param shaderProgram The ShaderProgram or null.
     */
    protected void setShaderProgram(ShaderProgram shaderProgram) {
        this.shaderProgram = shaderProgram;
    }

    /**
     * This pauses the smooth screen size transition in progress.
     *
     * @param sizeTransitionPaused If true, then the size transition is paused; otherwise, it isn't.
     */
    public void setSizeTransitionPaused(boolean sizeTransitionPaused) {
        // While paused, render leaves sizeTransitionIndex unchanged, so the transition resumes
        // from the same frame.
        this.sizeTransitionPaused = sizeTransitionPaused;
    }

    public boolean getSizeTransitionPaused() {  return sizeTransitionPaused; }
}
