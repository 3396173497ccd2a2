package com.fenrelor.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.Utils.Pair;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the entities, backgrounds, camera and input of a game and runs them one frame per update.
 * Entities are created into a queue and join the list, sorted by depth, between update passes;
 * destroyed ones leave it the same way. A level can be loaded from a file (see load).
 */
public class GameWorld {

	/**
	 * Objects a level file names, such as sprites or music, one list per class, at the same index
	 * as its class.
	 */
	protected static List<List<Pair<String, ?>>> levelEditorLists = new ArrayList<List<Pair<String, ?>>>();
	protected static List<Class<?>> levelEditorListClasses = new ArrayList<Class<?>>();

	/**
	 * The music of the level last loaded, for the game to start when it is ready.
	 */
	protected MusicTemplate musicToLoad = null;

	private GameRenderer renderer = null;
	private Thread renderThread = null;
	private int fps = 60;
	private boolean debug = false;

	private final List<Entity> entityList = new CopyOnWriteArrayList<Entity>();
	private final List<Entity> createdEntities = new ArrayList<Entity>();
	private final List<Background> backgrounds = new CopyOnWriteArrayList<Background>();
	private int backgroundFrame = 0;

	private boolean usingRegions = false;
	private Rectangle region = new Rectangle();

	// Input since the last frame
	private final List<TouchEvent> touchEventList = new ArrayList<TouchEvent>();
	private final Map<Integer, TouchEvent> heldTouches = new HashMap<Integer, TouchEvent>();
	private final List<Character> charactersTyped = new ArrayList<Character>();
	private final List<Integer> keysFirstDown = new ArrayList<Integer>();
	private final List<Integer> keysFirstUp = new ArrayList<Integer>();
	private final List<Integer> keysDown = new ArrayList<Integer>();
	private final List<ControllerEvent> controllerEvents = new ArrayList<ControllerEvent>();
	private final List<Controller> controllers = new ArrayList<Controller>();

	// The view that follows an entity
	private Entity viewEntity = null;
	private Vector2 viewOffset = new Vector2();
	private Vector2 viewYield = new Vector2();
	private float viewSpeed = 0;
	private Rectangle viewBounds = null;
	private boolean viewPredictPath = false;
	private boolean viewAccelerateToPoint = false;
	private boolean horizontalViewSmooth = false;
	private float viewEntityPosY = 0;
	private int shakeTime = 0;
	private int shakeMagnitude = 0;
	private Vector2 shakeOffset = new Vector2();

	// The level last loaded, for restartLevel, and one read on another thread
	private FileHandle levelFile = null;
	private List<List<Pair<String, ?>>> levelLists = null;
	private LevelContents multiThreadedLevel = null;

	public GameWorld() {
	}

	/**
	 * Runs once, when the assets are ready and a renderer is attached.
	 */
	public void initialize() {
	}

	/**
	 * One frame: updateMain, then a level read on another thread is installed, and the input of
	 * this frame is aged. Presses stay visible for one frame, releases turn DEAD and leave.
	 */
	public void update(float delta) {
		Vector2 camera = getCamPos(false);
		for (TouchEvent touchEvent : touchEventList)
			touchEvent.point = touchEvent.pointOnScreen.cpy().add(camera);

		updateMain(delta);

		LevelContents level;
		synchronized (this) {
			level = multiThreadedLevel;
			multiThreadedLevel = null;
		}
		if (level != null) {
			installLevel(level);
			loadFromMultiThread();
		}

		for (int i = touchEventList.size() - 1; i >= 0; i--) {
			TouchEvent touchEvent = touchEventList.get(i);
			if (touchEvent.type == TouchEvent.Type.TOUCH_UP || touchEvent.type == TouchEvent.Type.DEAD) {
				touchEvent.type = TouchEvent.Type.DEAD;
				touchEventList.remove(i);
			} else {
				touchEvent.type = TouchEvent.Type.TOUCH_STILL;
			}
		}
		charactersTyped.clear();
		keysFirstDown.clear();
		keysFirstUp.clear();
		controllerEvents.clear();
	}

	/**
	 * Updates every entity that is active and within its region or forced, then adds the
	 * created entities, releases the destroyed ones, sorts by depth and moves the camera.
	 */
	protected void updateMain(float delta) {
		updateRegion();
		for (Entity entity : entityList) {
			if (!entity.exists())
				continue;
			boolean withinRegion = !usingRegions || entity.checkRegion();
			entity.setWithinRegion(withinRegion);
			if (!withinRegion && !entity.isForceUpdate() && entity.isDestroyOnInactive())
				entity.destroy();
			else if (entity.isActive() && (withinRegion || entity.isForceUpdate()))
				entity.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		}
		addEntities();
		releaseEntities();
		sortEntities();
		followViewEntity();
		backgroundFrame++;
	}

	// Entities

	/**
	 * Queues the entity to join the list at the next addEntities, and calls its onCreate. An
	 * entity destroyed earlier comes back; one already listed is not listed twice.
	 */
	public void createEntity(Entity entity) {
		entity.setExists(true);
		synchronized (createdEntities) {
			if (!createdEntities.contains(entity) && !entityList.contains(entity))
				createdEntities.add(entity);
		}
		entity.onCreate();
	}

	public void addEntities() {
		List<Entity> added;
		synchronized (createdEntities) {
			added = new ArrayList<Entity>(createdEntities);
			createdEntities.clear();
		}
		for (Entity entity : added)
			if (entity.exists())
				entityList.add(entity);
		sortEntities();
	}

	/**
	 * Removes the destroyed entities from the list.
	 */
	public void releaseEntities() {
		List<Entity> released = new ArrayList<Entity>();
		for (Entity entity : entityList)
			if (!entity.exists())
				released.add(entity);
		entityList.removeAll(released);
	}

	/**
	 * Drops the entities created but not yet added.
	 */
	public void preventCreation() {
		synchronized (createdEntities) {
			createdEntities.clear();
		}
	}

	/**
	 * Destroys and removes every entity, queued ones too, and every background.
	 */
	public void clear() {
		preventCreation();
		for (Entity entity : entityList)
			entity.destroy();
		entityList.clear();
		resetBackgrounds();
	}

	private void sortEntities() {
		Collections.sort(entityList, new Comparator<Entity>() {
			@Override
			public int compare(Entity a, Entity b) {
				return Integer.compare(a.getDepth(), b.getDepth());
			}
		});
	}

	/**
	 * A copy of the entities, lowest depth first, which is the order they are drawn in.
	 */
	public List<Entity> getEntityList() {
		return new ArrayList<Entity>(entityList);
	}

	/**
	 * The entities that take part this frame: active, and within their region or forced.
	 */
	public List<Entity> getActiveEntityList() {
		List<Entity> active = new ArrayList<Entity>();
		for (Entity entity : entityList)
			if (entity.exists() && entity.isActive() && (entity.isWithinRegion() || entity.isForceUpdate()))
				active.add(entity);
		return active;
	}

	// Regions

	public void setUsingRegions(boolean usingRegions) {
		this.usingRegions = usingRegions;
	}

	public boolean isUsingRegions() {
		return usingRegions;
	}

	/**
	 * The region reaches one view size beyond each edge of the view.
	 */
	private void updateRegion() {
		if (renderer == null)
			return;
		Vector2 camera = getCamPos(false);
		Vector2 size = getGameDimensions();
		region.set(camera.x - size.x, camera.y - size.y, size.x * 3, size.y * 3);
	}

	public boolean outsideRegion(Vector2 point) {
		return !region.contains(point);
	}

	public boolean outsideRegion(Vector2 point1, Vector2 point2) {
		return outsideRegion(point1.x, point1.y, point2.x, point2.y);
	}

	/**
	 * True when the segment lies wholly outside the region.
	 */
	public boolean outsideRegion(float x1, float y1, float x2, float y2) {
		return !region.contains(x1, y1) && !region.contains(x2, y2) && !Intersector.intersectSegmentRectangle(x1, y1, x2, y2, region);
	}

	public boolean outsideRegion(Rectangle rectangle) {
		return !region.overlaps(rectangle) && !region.contains(rectangle.x, rectangle.y);
	}

	// Backgrounds

	public List<Background> getBackgrounds() {
		return backgrounds;
	}

	public void addBackground(Background background) {
		if (!backgrounds.contains(background))
			backgrounds.add(background);
	}

	public void removeBackground(Background background) {
		backgrounds.remove(background);
	}

	public void resetBackgrounds() {
		backgrounds.clear();
	}

	public int getBackgroundFrame() {
		return backgroundFrame;
	}

	// The renderer and the view

	public GameRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Called on the rendering thread, which the world then remembers.
	 */
	public void setRenderer(GameRenderer renderer) {
		this.renderer = renderer;
		renderThread = Thread.currentThread();
	}

	/**
	 * The current size of the view in game units.
	 */
	public Vector2 getGameDimensions() {
		return renderer.getDimensions();
	}

	public Vector2 getCamPos(boolean isCenter) {
		return renderer.getCamPos(isCenter);
	}

	/**
	 * Puts the view's centre at the position. Asked on another thread, such as a level loader's,
	 * the move is made on the rendering thread, where it cannot meet a batch in the middle of
	 * drawing.
	 */
	public void setCamPos(Vector2 position) {
		if (Thread.currentThread() == renderThread) {
			renderer.setCamPos(position);
		} else {
			final Vector2 center = position.cpy();
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					renderer.setCamPos(center);
				}
			});
		}
	}

	public void smoothViewSizeTransition(float width, float height, int frames) {
		renderer.smoothViewSizeTransition(width, height, frames);
	}

	public void smoothViewSizeTransitionAbsolute(float width, float height, int frames, float x, float y) {
		renderer.smoothViewSizeTransitionAbsolute(width, height, frames, x, y);
	}

	/**
	 * The entity the view follows from now on; null leaves the view where it is.
	 */
	public void setViewEntity(Entity viewEntity) {
		this.viewEntity = viewEntity;
		if (viewEntity != null)
			viewEntityPosY = viewEntity.getPos(true).y;
	}

	public void setViewOffset(Vector2 viewOffset) {
		this.viewOffset = viewOffset.cpy();
	}

	/**
	 * How far the followed point may stray from the view's centre on each axis before the view
	 * moves.
	 */
	public void setViewYield(Vector2 viewYield) {
		this.viewYield = viewYield.cpy();
	}

	/**
	 * A fixed speed for the view in units per update; 0 takes the followed entity's maximum view
	 * velocity.
	 */
	public void setViewSpeed(float viewSpeed) {
		this.viewSpeed = viewSpeed;
	}

	/**
	 * The view is kept inside the rectangle; null lifts the bounds.
	 */
	public void setViewBounds(Rectangle viewBounds) {
		this.viewBounds = viewBounds == null ? null : new Rectangle(viewBounds);
	}

	/**
	 * The view looks ahead along the followed entity's velocity.
	 */
	public void toggleViewPredictPath(boolean viewPredictPath) {
		this.viewPredictPath = viewPredictPath;
	}

	/**
	 * The view eases toward the followed point instead of jumping to it.
	 */
	public void toggleViewAccelerateToPoint(boolean viewAccelerateToPoint) {
		this.viewAccelerateToPoint = viewAccelerateToPoint;
	}

	/**
	 * The view eases sideways even when it does not ease toward the point.
	 */
	public void toggleHorizontalViewSmooth(boolean horizontalViewSmooth) {
		this.horizontalViewSmooth = horizontalViewSmooth;
	}

	public void resetView() {
		viewEntity = null;
		viewOffset.set(0, 0);
		viewYield.set(0, 0);
		viewSpeed = 0;
		viewPredictPath = false;
		viewAccelerateToPoint = false;
		horizontalViewSmooth = false;
		shakeTime = 0;
	}

	/**
	 * The y the view follows. An entity moved at once, as by a warp, shifts it by the same amount
	 * so the view does not lurch.
	 */
	public float getViewEntityPosY() {
		return viewEntityPosY;
	}

	public void setViewEntityPosY(float viewEntityPosY) {
		this.viewEntityPosY = viewEntityPosY;
	}

	/**
	 * Shakes the view for a number of updates by up to magnitude units, around where it would be.
	 */
	public void shakeScreen(int time, int magnitude) {
		shakeTime = time;
		shakeMagnitude = magnitude;
	}

	private void followViewEntity() {
		if (renderer == null)
			return;
		Vector2 camera = getCamPos(true).sub(shakeOffset);
		shakeOffset.set(0, 0);

		if (viewEntity != null) {
			Vector2 target = viewEntity.getPos(true).add(viewOffset);
			if (viewPredictPath)
				target.mulAdd(viewEntity.getScaledGridVelocity(), 15);
			viewEntityPosY = target.y;

			float moveX = beyondYield(target.x - camera.x, viewYield.x);
			float moveY = beyondYield(target.y - camera.y, viewYield.y);
			if (viewAccelerateToPoint) {
				moveX *= 0.1f;
				moveY *= 0.1f;
			} else if (horizontalViewSmooth) {
				moveX *= 0.1f;
			}
			float maxSpeed = viewSpeed > 0 ? viewSpeed : viewEntity.getMaxViewVelocity();
			float distance = (float) Math.sqrt(moveX * moveX + moveY * moveY);
			if (maxSpeed > 0 && distance > maxSpeed) {
				moveX *= maxSpeed / distance;
				moveY *= maxSpeed / distance;
			}
			camera.add(moveX, moveY);
		}

		if (viewBounds != null) {
			Vector2 size = getGameDimensions();
			camera.x = MathUtils.clamp(camera.x, viewBounds.x + size.x / 2, Math.max(viewBounds.x + size.x / 2, viewBounds.x + viewBounds.width - size.x / 2));
			camera.y = MathUtils.clamp(camera.y, viewBounds.y + size.y / 2, Math.max(viewBounds.y + size.y / 2, viewBounds.y + viewBounds.height - size.y / 2));
		}

		if (shakeTime > 0) {
			shakeTime--;
			shakeOffset.set(MathUtils.random(-shakeMagnitude, shakeMagnitude), MathUtils.random(-shakeMagnitude, shakeMagnitude));
		}
		setCamPos(camera.add(shakeOffset));
	}

	private static float beyondYield(float distance, float yield) {
		if (Math.abs(distance) <= yield)
			return 0;
		return distance - Math.signum(distance) * yield;
	}

	// Frames

	public int getFPS() {
		return fps;
	}

	/**
	 * The nominal updates per second that entities count their time in.
	 */
	public void setFPS(int fps) {
		this.fps = fps;
	}

	public boolean isDebug() {
		return debug;
	}

	// Input, called by InputHandler between frames

	public void keyDown(int keycode) {
		keysFirstDown.add(keycode);
		if (!keysDown.contains(keycode))
			keysDown.add(keycode);
	}

	public void keyUp(int keycode) {
		keysFirstUp.add(keycode);
		keysDown.remove(Integer.valueOf(keycode));
	}

	public void typedChar(char character) {
		charactersTyped.add(character);
	}

	public void mouseMoved(int x, int y) {
	}

	/**
	 * x and y are in view units. The event keeps the screen point and the world point, which is
	 * the screen point plus the view's top-left.
	 */
	public void touchDown(int x, int y, int pointer) {
		Vector2 camera = getCamPos(false);
		TouchEvent touchEvent = new TouchEvent(TouchEvent.Type.TOUCH_DOWN, x, y, (int) (x + camera.x), (int) (y + camera.y), pointer);
		heldTouches.put(pointer, touchEvent);
		touchEventList.add(touchEvent);
	}

	public void touchDragged(int x, int y, int pointer) {
		updateTouch(TouchEvent.Type.TOUCH_DRAG, x, y, pointer);
	}

	public void touchUp(int x, int y, int pointer) {
		updateTouch(TouchEvent.Type.TOUCH_UP, x, y, pointer);
		heldTouches.remove(pointer);
	}

	/**
	 * The same event object is updated, since entities keep it across frames. A press that moves
	 * before any frame has seen it stays a TOUCH_DOWN, at its latest point.
	 */
	private void updateTouch(TouchEvent.Type type, int x, int y, int pointer) {
		TouchEvent touchEvent = heldTouches.get(pointer);
		if (touchEvent == null)
			return;
		boolean unseenPress = touchEvent.type == TouchEvent.Type.TOUCH_DOWN && type == TouchEvent.Type.TOUCH_DRAG;
		touchEvent.updateEvent(new TouchEvent(type, new Vector2(x, y), new Vector2(x, y).add(getCamPos(false))));
		if (unseenPress)
			touchEvent.type = TouchEvent.Type.TOUCH_DOWN;
	}

	public List<TouchEvent> getCurrentTouchEventList() {
		return touchEventList;
	}

	public List<Integer> getKeysFirstDown() {
		return keysFirstDown;
	}

	public void connected(Controller controller) {
		if (!controllers.contains(controller))
			controllers.add(controller);
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.CONNECTED, 0, 0));
	}

	public void disconnected(Controller controller) {
		controllers.remove(controller);
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.DISCONNECTED, 0, 0));
	}

	public void buttonDown(Controller controller, int buttonCode) {
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.BUTTON_DOWN, buttonCode, 0));
	}

	public void buttonUp(Controller controller, int buttonCode) {
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.BUTTON_UP, buttonCode, 0));
	}

	public void axisMoved(Controller controller, int axisCode, float value) {
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.AXIS, axisCode, value));
	}

	/**
	 * The first controller connected, or null when there is none.
	 */
	public Controller getMainController() {
		return controllers.isEmpty() ? null : controllers.get(0);
	}

	// Levels

	protected static void addToLevelEditorLists(List<Pair<String, ?>> list, Class<?> listClass) {
		levelEditorLists.add(list);
		levelEditorListClasses.add(listClass);
	}

	/**
	 * Builds the level in the file on the caller's thread: its entities are created (queued for
	 * addEntities), its backgrounds added and its music set as musicToLoad. Objects the file names
	 * are looked up in the lists.
	 * <br>
	 * The file is JSON: "music" names a MusicTemplate; "backgrounds" holds objects with the
	 * BackgroundTemplate's "name" and optional "offset" [x, y], "tilingX", "tilingY" and "alpha";
	 * "entities" holds objects with the "class" name, the top-left "pos" [x, y] and "set", the
	 * setters to call in order, each with its one argument: a number, true or false, [x, y] for a
	 * Vector2, a list for a List, or the name of an object from the lists. An entity may also give
	 * "surfaces": one list of values per edge of its mask, in the order of the edge's level editor
	 * setters (for walls: surface type, then slime speed).
	 */
	public void load(FileHandle file, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists) {
		installLevel(readLevel(file, levelEditorLists));
		levelFile = file;
		levelLists = levelEditorLists;
	}

	/**
	 * Reads the level on this thread; the next update installs it and calls loadFromMultiThread.
	 */
	public void loadWithMultiThreading(FileHandle file, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists) {
		LevelContents level = readLevel(file, levelEditorLists);
		synchronized (this) {
			multiThreadedLevel = level;
			levelFile = file;
			levelLists = levelEditorLists;
		}
	}

	/**
	 * Runs on the update thread once a level read on another thread is installed.
	 */
	protected void loadFromMultiThread() {
	}

	/**
	 * Clears the world and builds the level last loaded again from the same lists, on the caller's
	 * thread. On return its entities are in the list. The music already chosen stays as it is.
	 */
	public void restartLevel() {
		clear();
		if (levelFile != null) {
			MusicTemplate music = musicToLoad;
			installLevel(readLevel(levelFile, levelLists));
			musicToLoad = music;
		}
		addEntities();
	}

	private void installLevel(LevelContents level) {
		for (Entity entity : level.entities)
			createEntity(entity);
		for (Background background : level.backgrounds)
			addBackground(background);
		if (level.music != null)
			musicToLoad = level.music;
	}

	/**
	 * What a level file holds, built but not yet in the world.
	 */
	private static class LevelContents {
		List<Entity> entities = new ArrayList<Entity>();
		List<Background> backgrounds = new ArrayList<Background>();
		MusicTemplate music = null;
	}

	private LevelContents readLevel(FileHandle file, List<List<Pair<String, ?>>> lists) {
		JsonValue root = new JsonReader().parse(file);
		LevelContents level = new LevelContents();

		if (root.has("music"))
			level.music = (MusicTemplate) named(root.getString("music"), MusicTemplate.class, lists);

		for (JsonValue entry = root.getChild("backgrounds"); entry != null; entry = entry.next) {
			Background background = new Background((BackgroundTemplate) named(entry.getString("name"), BackgroundTemplate.class, lists));
			if (entry.has("offset"))
				background.setOffset(new Vector2(entry.get("offset").getFloat(0), entry.get("offset").getFloat(1)));
			background.setTilingX(entry.getBoolean("tilingX", false));
			background.setTilingY(entry.getBoolean("tilingY", false));
			background.setAlpha(entry.getFloat("alpha", 1));
			level.backgrounds.add(background);
		}

		for (JsonValue entry = root.getChild("entities"); entry != null; entry = entry.next) {
			Entity entity;
			try {
				entity = (Entity) Class.forName(entry.getString("class")).getConstructor(GameWorld.class).newInstance(this);
			} catch (Exception e) {
				throw new IllegalArgumentException(file.name() + ": cannot create " + entry.getString("class"), e);
			}
			if (entry.has("pos"))
				entity.setPos(entry.get("pos").getFloat(0), entry.get("pos").getFloat(1), false);
			for (JsonValue setter = entry.getChild("set"); setter != null; setter = setter.next)
				callSetter(entity, setter, lists, file);
			if (entry.has("surfaces"))
				setSurfaces(entity, entry.get("surfaces"), lists, file);
			level.entities.add(entity);
		}
		return level;
	}

	/**
	 * Calls the one-argument setter the JSON entry names with its value, trying each overload
	 * until the value fits its parameter.
	 */
	private void callSetter(Entity entity, JsonValue setter, List<List<Pair<String, ?>>> lists, FileHandle file) {
		for (Method method : entity.getClass().getMethods()) {
			if (!method.getName().equals(setter.name) || method.getParameterTypes().length != 1)
				continue;
			Object value;
			try {
				value = toValue(setter, method.getGenericParameterTypes()[0], lists);
			} catch (RuntimeException e) {
				continue;
			}
			try {
				method.invoke(entity, value);
				return;
			} catch (Exception e) {
				throw new IllegalArgumentException(file.name() + ": " + setter.name + " failed on " + entity.getClass().getSimpleName(), e);
			}
		}
		throw new IllegalArgumentException(file.name() + ": no setter " + setter.name + " for " + setter + " on " + entity.getClass().getSimpleName());
	}

	/**
	 * Gives the edges of the entity's mask, in order, one list of values each, passed to the
	 * edge's level editor setters in their order. Edges past the lists keep what they have.
	 */
	private void setSurfaces(Entity entity, JsonValue surfaces, List<List<Pair<String, ?>>> lists, FileHandle file) {
		JsonValue values = surfaces.child;
		for (List<MaskSurface> edges : entity.getMask().getSurfacesOfPolygon()) {
			for (MaskSurface edge : edges) {
				if (values == null)
					return;
				int index = 0;
				for (JsonValue value = values.child; value != null; value = value.next, index++) {
					Method setter = edge.getLevelEditorMethods().get(index).getKey().getBaseMethod();
					try {
						setter.invoke(edge, toValue(value, setter.getGenericParameterTypes()[0], lists));
					} catch (Exception e) {
						throw new IllegalArgumentException(file.name() + ": edge value " + value + " failed on " + entity.getClass().getSimpleName(), e);
					}
				}
				values = values.next;
			}
		}
	}

	/**
	 * Turns a JSON value into an argument of the type, or throws when it does not fit.
	 */
	private Object toValue(JsonValue json, Type type, List<List<Pair<String, ?>>> lists) {
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
			if (!json.isArray())
				throw new IllegalArgumentException(json + " is not a list");
			List<Object> list = new ArrayList<Object>();
			for (JsonValue element = json.child; element != null; element = element.next)
				list.add(toValue(element, ((ParameterizedType) type).getActualTypeArguments()[0], lists));
			return list;
		}
		if (json.isString())
			return named(json.asString(), type instanceof Class ? (Class<?>) type : Object.class, lists);
		if (type == int.class || type == Integer.class) {
			if (!json.isLong())
				throw new IllegalArgumentException(json + " is not an int");
			return json.asInt();
		}
		if (type == float.class || type == Float.class)
			return json.asFloat();
		if (type == boolean.class || type == Boolean.class) {
			if (!json.isBoolean())
				throw new IllegalArgumentException(json + " is not a boolean");
			return json.asBoolean();
		}
		if (type == Vector2.class) {
			if (!json.isArray() || json.size != 2)
				throw new IllegalArgumentException(json + " is not a point");
			return new Vector2(json.getFloat(0), json.getFloat(1));
		}
		if (type == Object.class || type instanceof java.lang.reflect.WildcardType) {
			// Whole numbers become Integer, which reflection also widens to a float parameter.
			if (json.isLong())
				return json.asInt();
			if (json.isDouble())
				return json.asFloat();
			if (json.isBoolean())
				return json.asBoolean();
		}
		throw new IllegalArgumentException(json + " does not fit " + type);
	}

	/**
	 * The object with this name in the lists that fits the type (an int also takes an Integer).
	 */
	private static Object named(String name, Class<?> type, List<List<Pair<String, ?>>> lists) {
		Class<?> wanted = type == int.class ? Integer.class : type;
		for (List<Pair<String, ?>> list : lists)
			for (Pair<String, ?> pair : list)
				if (pair.getKey().equals(name) && wanted.isInstance(pair.getValue()))
					return pair.getValue();
		throw new IllegalArgumentException("nothing named " + name + " for " + type.getSimpleName());
	}
}
