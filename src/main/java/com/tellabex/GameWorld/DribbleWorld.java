/*
 * Acts as the game's central world: it holds saved progress (unlocked worlds and levels, owned
 * skins, gumball counts) in the libGDX preferences store "Dribble Prefs", switches between menus,
 * slideshows and levels, and drives each frame's update. Level loads are deferred. loadLevel or
 * loadSelectedLevel sets levelToLoad and a levelLoader Runnable, updateMain starts that Runnable
 * on a new thread, and the thread builds the level and then clears levelLoader under lockObj. The
 * next update then clears the loading flag. Collected gumballs and defeated enemies are held in
 * unconfirmed lists, promoted by hitCheckpoint and replayed by restartLevel(Vector2). Levels with
 * the surreal background stream a 40 by 40 grid of BackgroundShape entities, keeping only a 5 by 5
 * window of cells around the camera alive.
 */
package com.tellabex.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.Game.DribbleGame;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameObjects.BackgroundArrow;
import com.tellabex.GameObjects.BackgroundShape;
import com.tellabex.GameObjects.Boss;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.DribbleFriend;
import com.tellabex.GameObjects.Enemy;
import com.tellabex.GameObjects.FinalArenaPlatform;
import com.tellabex.GameObjects.GoldenGumball;
import com.tellabex.GameObjects.Gumball;
import com.tellabex.GameObjects.Menus.LevelSelectMenu;
import com.tellabex.GameObjects.Menus.OptionsMenu;
import com.tellabex.GameObjects.Menus.SkinSelectMenu;
import com.tellabex.GameObjects.Menus.SkinUnlockMenu;
import com.tellabex.GameObjects.Menus.TitleMenu;
import com.tellabex.GameObjects.Menus.WorldSelectMenu;
import com.tellabex.GameObjects.PaintBongo;
import com.tellabex.GameObjects.Slideshow;
import com.tellabex.GameObjects.Spike;
import com.tellabex.GameObjects.Wall;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LoadingThread;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * GameWorld subclass that owns all progress and level-flow state; menus, slideshows and entities
 * receive it as their world and call back into it for unlocks, counters and level changes.
 */
public class DribbleWorld extends GameWorld {
/**
 * Each value maps to one menu class in loadMenu's switch; a new value also needs a case there, or
 * loadMenu clears the world and creates no menu.
 */
public enum Menu {TITLE, WORLDSELECT, LEVELSELECT, OPTIONS, SKINSELECT, SKINUNLOCK}
/**
 * JUMPIN is the only animation; loadMenu starts the camera half a screen height below the origin
 * for it instead of centring it.
 */
public enum TransitionAnimation {JUMPIN}

private LoadingThread loadingThread = null;
private boolean showFPS = false;
/**
 * While true, updateMain only handles the pause and main-menu buttons, and
 * framesSinceLevelCreation stops counting; setPaused forces it back to false whenever the HUD is
 * not displayed.
 */
private boolean paused = false;
/**
 * Changing this from true to false through setUsingBackgroundShapes destroys every BackgroundShape
 * entity; while true, updateMain refreshes the visible shape window each frame.
 */
private boolean usingBackgroundShapes = false;
/**
 * Cell [a][b] holds the shape for grid offset (a - 15, b - 15), so index 15 is the cell at the
 * grid origin and the grid covers offsets -15 to 24 on each axis.
 */
private BackgroundShape[][] arrayBackgroundShapes;
private boolean openingCutsceneViewed = false;
private boolean goldenSkinUnlocked = false;
/**
 * Raised by a tap on the pause button and lowered again only when setPaused(false) runs with the
 * HUD displayed; read through getUnPausing.
 */
private boolean unpausing = false;
private boolean menuMusicLooped = false;
private boolean omnibusSkinUnlocked = false;
/**
 * Set when a load is scheduled and cleared by update only after the loader Runnable has cleared
 * levelLoader, so isLoading stays true for the whole background build.
 */
private boolean levelIsLoading = false;
/**
 * Set by startFinalLevel on the loader thread; update applies the arena camera size and position
 * once the load has finished, then resets it.
 */
private boolean finalLevelStarting = false;

/**
 * Counts updates while assets are loaded and the game is unpaused; reset when a level is built and
 * divided by 60 to report seconds to analytics.
 */
private long framesSinceLevelCreation = 0;
/**
 * Built from one-based numbers: world index 2 and level index 0 give "Level3-1.ple".
 */
private String currentLevel = "Level1-2.ple";
private List<Sprite> worldSelectSprites = new ArrayList<Sprite>();
private int selectedWorld = 0; //Indexed from 0
private int selectedLevel = 0; //Indexed from 0
private boolean loadWorldSelect;
/**
 * Incremented by bounce and reset to zero whenever a level is built.
 */
private int bouncesSinceLevelCreation = 0;
private int timesHitThisLevel = 0;
private int deathsThisLevel = 0;
private int goldenGumballs = 0;
/**
 * Sizes skinAttained; it is read only at construction, so changing it later does not resize the
 * array.
 */
private int skinAmount = 14;
private int selectedSkin = 0;
private int gumballs = 0;
/**
 * Holds the selected level at load time, or 4 for the final arena; update's camera clamp runs only
 * when it is 4.
 */
private int startLevel = 0;

/**
 * Indexed by skin number and mirrored in the preferences keys "skin <n>"; slot 0 is always set to
 * true by evaluateGoldenAmount.
 */
private boolean[] skinAttained = new boolean[skinAmount];
/**
 * Holds world indices 0 to 6; the unlock methods check contains before adding, so they never add a
 * duplicate.
 */
private List<Integer> unlockedWorldList = new ArrayList<Integer>();
/**
 * One list per world (seven in all) of the level indices that can be played; levelLocked reads the
 * list for the selected world.
 */
private List<List<Integer>> unlockedLevelsLists = new ArrayList<List<Integer>>();
/**
 * Seven lists of display names: four levels in each world and five in the last; getLevelName falls
 * back to "Level n" past the end.
 */
private List<List<String>> levelNames = new ArrayList<List<String>>();
private List<String> worldNames = new ArrayList<String>();

private List<Vector2> levelCollectedGumballs = new ArrayList<Vector2>(); //Level is beaten or reset, eliminate all of these gumballs
private List<Vector2> initialLevelCollectedGumballs = new ArrayList<Vector2>(); //On checkpoint hit, move all of these into levelCollectedGumballs
/**
 * Each pair holds an enemy's spawn position and the position where it was defeated, or null;
 * restartLevel(Vector2) destroys the enemy on null and otherwise replays its death at the stored
 * point.
 */
private List<Pair<Vector2,Vector2>> levelDefeatedEnemies = new ArrayList<Pair<Vector2, Vector2>>();
private List<Pair<Vector2,Vector2>> initialLevelDefeatedEnemies = new ArrayList<Pair<Vector2, Vector2>>();
/**
 * Solid walls and PaintBongos from the current level; it is cleared and rebuilt on every load and
 * restart path that scans for them.
 */
private List<Entity> paintDropColliders = new ArrayList<Entity>();
/**
 * Non-null while a load is pending: the normal world update is skipped, and updateMain starts the
 * loader thread and then sets this back to null.
 */
private FileHandle levelToLoad = null;

private Random rand = new Random();
/**
 * Origin of the background-shape grid; refreshBackgroundShapes measures the camera's cell offset
 * from this point.
 */
private Vector2 backgroundShapeCamPos = new Vector2();
/**
 * Last cell offset applied to the shape window; the value -500 set on each rebuild never matches a
 * real offset, which forces the first refresh to create the initial window.
 */
private int backgroundShapeXOffset = 0;
private int backgroundShapeYOffset = 0;
/**
 * Written on the caller's thread when a load is scheduled and cleared by the loader thread when it
 * finishes; both update and the loaders touch the clearing step under lockObj.
 */
private Runnable levelLoader = null;
/**
 * Monitor that pairs the loader thread's final levelLoader = null with update's check of it.
 */
private final Object lockObj = new Object();
/**
 * Recomputed every paused frame from the current game size, so it always matches the pause
 * sprite's scaled position.
 */
Rectangle pauseButtonRectangle = new Rectangle();

public DribbleWorld()
  {
    setUsingRegions(true);
  }

/**
 * Rebuilds the unlock state from saved keys "level 1" to "level 28", where each key number is
 * world * 4 + level, and always starts with world 0 level 0 unlocked. It then reloads
 * golden-gumball, gumball and skin data, and falls back to skin 0 if the selected skin is out of
 * range or not owned.
 */
public void reloadPreferences()
  {
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    unlockedWorldList.clear();
    unlockedLevelsLists.clear();
    int i;
    // All seven lists must exist before unlockLevel indexes them by world.
    for (i = 0;i < 7;i++)
      {
        unlockedLevelsLists.add(new ArrayList<Integer>());
      }
    unlockedWorldList.add(0);
    unlockedLevelsLists.get(0).add(0);
    // Key 0 is skipped because world 0 level 0 is always unlocked above; key 28 is sent by
    // unlockLevel(int) to the fifth level of the last world.
    for (i = 1;i < 29;i++)
      {
        if (preferences.getBoolean("level " + i, false) == true)
          {
            unlockLevel(i);
          }
      }
    preferences.flush();
    evaluateGoldenAmount();
    // Runs after evaluateGoldenAmount so that skinAttained already reflects the saved skins when
    // the selection is checked.
    if (selectedSkin >= skinAttained.length || selectedSkin < 0 || skinAttained[selectedSkin] == false)
      {
        selectedSkin = 0;
      }
  }
/**
 * Passes the duration to Gdx.input.vibrate, which takes milliseconds, only when
 * AssetLoader.canVibrate allows it.
 */
public void vibrate(int time)
  {
    if (AssetLoader.canVibrate == true)
      {
        Gdx.input.vibrate(time);
      }
  }
/**
 * Sets the frame rate and the level-editor type lists, fills the world sprites and names, and
 * builds the unlock state from either debug mode or saved preferences. It then fills the level
 * names and either loads a level given on the command line or opens the title menu.
 */
@Override public void initialize()
  {
    setFPS(60);
    initializeLevelEditorLists();

    getRenderer().setUsingIntegerViewPosition(false);
    getRenderer().setClearColor(Color.BLACK);

    // The seven sprites are indexed by world, matching worldNames and the seven unlock lists;
    // getWorldSelectSprite returns null past the end.
    worldSelectSprites.clear();
    worldSelectSprites.add(AssetLoader.spriteWorldSelect1);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect2);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect3);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect4);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect5);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect6);
    worldSelectSprites.add(AssetLoader.spriteWorldSelect7);

    unlockedWorldList.clear();
    worldNames.clear();
    worldNames.add("Loony Land");
    worldNames.add("The Paintforest");
    worldNames.add("Floaty Fluff Fortress");
    worldNames.add("Bad Odor Bayou");
    worldNames.add("Surreal Sanctum");
    worldNames.add("Gritty City");
    worldNames.add("BizBots Inc.");
    unlockedLevelsLists.clear();
    int i;
    for (i = 0;i < 7;i++)
      {
        unlockedLevelsLists.add(new ArrayList<Integer>());
      }
    // With the "-debugMode" argument every world is unlocked with levels 0 to 3, plus level 4 of
    // world 6; nothing here is written to preferences.
    boolean debugging = false;
    if (DribbleGame.args != null)
      {
        for (i = 0;i < DribbleGame.args.length;i++)
          {
            if (DribbleGame.args[i].equals("-debugMode") == true)
              {
                debugging = true;
                break;
              }
          }
      }
    if (debugging == true)
      {
        unlockedWorldList.add(0);
        unlockedWorldList.add(1);
        unlockedWorldList.add(2);
        unlockedWorldList.add(3);
        unlockedWorldList.add(4);
        unlockedWorldList.add(5);
        unlockedWorldList.add(6);
        unlockedLevelsLists.get(0).add(0);
        unlockedLevelsLists.get(0).add(1);
        unlockedLevelsLists.get(0).add(2);
        unlockedLevelsLists.get(0).add(3);
        unlockedLevelsLists.get(1).add(0);
        unlockedLevelsLists.get(1).add(1);
        unlockedLevelsLists.get(1).add(2);
        unlockedLevelsLists.get(1).add(3);
        unlockedLevelsLists.get(2).add(0);
        unlockedLevelsLists.get(2).add(1);
        unlockedLevelsLists.get(2).add(2);
        unlockedLevelsLists.get(2).add(3);
        unlockedLevelsLists.get(3).add(0);
        unlockedLevelsLists.get(3).add(1);
        unlockedLevelsLists.get(3).add(2);
        unlockedLevelsLists.get(3).add(3);
        unlockedLevelsLists.get(4).add(0);
        unlockedLevelsLists.get(4).add(1);
        unlockedLevelsLists.get(4).add(2);
        unlockedLevelsLists.get(4).add(3);
        unlockedLevelsLists.get(5).add(0);
        unlockedLevelsLists.get(5).add(1);
        unlockedLevelsLists.get(5).add(2);
        unlockedLevelsLists.get(5).add(3);
        unlockedLevelsLists.get(6).add(0);
        unlockedLevelsLists.get(6).add(1);
        unlockedLevelsLists.get(6).add(2);
        unlockedLevelsLists.get(6).add(3);
        unlockedLevelsLists.get(6).add(4);
        // Even in debug mode, gumball, golden-gumball and skin counts still come from the saved
        // preferences.
        evaluateGoldenAmount();
      }
    else
      {
        unlockedWorldList.add(0);
        unlockedLevelsLists.get(0).add(0);

        // The same steps as reloadPreferences: each saved "level i" key from 1 to 28 is passed to
        // unlockLevel(int).
        Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
        for (i = 1;i < 29;i++)
          {
            if (preferences.getBoolean("level " + i, false) == true)
              {
                unlockLevel(i);
              }
          }
        preferences.flush();
        evaluateGoldenAmount();
      }
    levelNames.clear();
    for (i = 0;i < 7;i++)
      {
        levelNames.add(new ArrayList<String>());
      }
    levelNames.get(0).add("Bouncy Ball Boulevard");
    levelNames.get(0).add("Sticky Slopes");
    levelNames.get(0).add("Crumbly Cliffs");
    levelNames.get(0).add("Movement Mountain");
    levelNames.get(1).add("Tinted Tropics");
    levelNames.get(1).add("Bongo Brush");
    levelNames.get(1).add("Swinging Path");
    levelNames.get(1).add("Watercolor Wetlands");
    levelNames.get(2).add("Windy Walls");
    levelNames.get(2).add("Helium Heights");
    levelNames.get(2).add("Cotton Candy Courtyard");
    levelNames.get(2).add("Cushion Catacombs");
    levelNames.get(3).add("Trash Can Bog");
    levelNames.get(3).add("Slimy Sludgeland");
    levelNames.get(3).add("Stinky Swamp");
    levelNames.get(3).add("Dangerous Dump");
    levelNames.get(4).add("The Line");
    levelNames.get(4).add("Up Down Altar");
    levelNames.get(4).add("Switcheroo Space");
    levelNames.get(4).add("Vanishing Voxels");
    levelNames.get(5).add("Airborne Avenue");
    levelNames.get(5).add("Tank Square");
    levelNames.get(5).add("Launch Lane");
    levelNames.get(5).add("Flaming Fort");
    levelNames.get(6).add("Sticky Street");
    levelNames.get(6).add("Battle Building");
    levelNames.get(6).add("The Floor is Spikes");
    levelNames.get(6).add("Plunder Park");
    levelNames.get(6).add("BossBot Brawl");

    // "-loadLevel <path>" opens the file at that absolute path instead of the title menu; the flag
    // is ignored when it is the last argument.
    boolean loadMenus = true;
    if (DribbleGame.args != null)
      {
        for (i = 0;i< DribbleGame.args.length;i++)
          {
            if (DribbleGame.args[i].equals("-loadLevel") == true && i + 1< DribbleGame.args.length)
              {
                clearWorld();
                // loadLevel only schedules the load; the file is read later on the thread that
                // updateMain starts.
                loadLevel(Gdx.files.absolute(DribbleGame.args[i + 1]));
                loadMenus = false;
                break;
              }
          }
      }
    if (loadMenus == true)
      {
        loadMenu(Menu.TITLE,null,null,null);
      }
  }
/**
 * Counts the keys "golden 0" to "golden 27" that are true, reloads the gumball count, and rebuilds
 * skinAttained from "skin 1" onward with skin 0 always owned. The count of 28 golden keys matches
 * the threshold that endLevel and unlockChain check for the golden skin.
 */
public void evaluateGoldenAmount()
  {
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    // The count is reset through the setter and then incremented directly on the field for each
    // saved key.
    setGoldenGumballs(0);
    for (int i = 0;i < 28;i++)
      {
        if (preferences.getBoolean("golden " + i, false) == true)
          {
            goldenGumballs++;
          }
      }
    // setGumballs clamps the saved value to 0–99999 and writes it straight back to preferences.
    setGumballs(preferences.getInteger("gumballs",0));
    skinAttained[0] = true;
    int i;
    // Every slot but 0 is cleared before the saved keys are read, so a skin whose key is missing
    // or false becomes locked again.
    for (i = 1;i < skinAttained.length;i++)
      {
        skinAttained[i] = false;
      }
    for (i = 1;i < skinAttained.length;i++)
      {
        if (preferences.getBoolean("skin " + i, false) == true)
          {
            skinAttained[i] = true;
          }
      }
    preferences.flush();
  }
/**
 * Static; copies the asset lists for sprites, backgrounds, music and paint colours into the
 * GameWorld editor lists, each paired with its class. trueLoadLevel passes these lists to load so
 * that level files can resolve the assets they name; the copies keep later changes to the editor
 * lists out of AssetLoader's lists.
 */
public static void initializeLevelEditorLists()
  {
    levelEditorLists.clear();
    levelEditorListClasses.clear();
    addToLevelEditorLists(new ArrayList< >(AssetLoader.spriteList),Sprite.class);
    addToLevelEditorLists(new ArrayList< >(AssetLoader.backgroundList),BackgroundTemplate.class);
    addToLevelEditorLists(new ArrayList< >(AssetLoader.musicList),MusicTemplate.class);
    addToLevelEditorLists(new ArrayList< >(AssetLoader.paintColorList),PaintColorTypes.class);
  }
/**
 * Per-frame entry point. It first checks under lockObj whether the loader has finished, then
 * starts any queued music, handles Escape, and runs the world update only once assets are loaded.
 */
@Override public void update(float delta)
  {
    synchronized (lockObj)
      {
        if (levelLoader == null)
          {
            levelIsLoading = false;
            // The final arena uses a view 180 units wide: on a 1920×1080 screen the height becomes
            // 1080 × 180 / 1920 = 101.25, and the camera is placed at (304, 90), the horizontal
            // centre of the 608-wide room.
            if (finalLevelStarting == true)
              {
                float screenWidth = Gdx.graphics.getWidth();
                float screenHeight = Gdx.graphics.getHeight();
                float gameWidth = 180;
                float gameHeight = screenHeight * gameWidth / screenWidth;
                getRenderer().setCamDimensions(gameWidth,gameHeight);
                setCamPos(new Vector2(304,90));
              }
            finalLevelStarting = false;
          }
      }
    // Queued music waits until no loader is pending, so it does not start while a level is still
    // being built.
    if (levelLoader == null && musicToLoad != null && musicToLoad.isPlaying() == false)
      {
        musicToLoad.play();
        musicToLoad = null;
      }
    // Escape exits the application on the first frame the key is pressed.
    if (getKeysFirstDown().contains(com.badlogic.gdx.Input.Keys.ESCAPE) == true)
      {
        Gdx.app.exit();
      }
    if (AssetLoader.loaded == true)
      {
        // The renderer's size transition is frozen while paused, and the frame counter advances
        // only while unpaused.
        getRenderer().setSizeTransitionPaused(paused);
        if (paused == false)
          {
            framesSinceLevelCreation++;
          }
        // The loader thread fills the entity list while loading, so it is read once loading is over.
        if (getSelectedWorld() == 6 && getSelectedLevel() == 4 && isLoading() == false)
          {
            // Menus are entities, so a Menu in the list means the final-level camera clamp must
            // not run on a menu screen.
            boolean inMenu = false;
            for (Entity entity : getEntityList())
              {
                if (entity instanceof com.tellabex.GameObjects.Menus.Menu)
                  {
                    inMenu = true;
                    break;
                  }
              }
            if (inMenu == false)
              {
                if (startLevel == 4)
                  {
                    // When getCamPos(false) goes below zero on an axis, the camera is shifted by
                    // that amount: an x of -12 moves the camera 12 units along +x.
                    if (getCamPos(false).x < 0)
                      {
                        setCamPos(new Vector2(getCamPos(true).x - getCamPos(false).x,getCamPos(true).y));
                      }
                    if (getCamPos(false).y < 0)
                      {
                        setCamPos(new Vector2(getCamPos(true).x,getCamPos(true).y - getCamPos(false).y));
                      }
                  }
              }
          }
        // The base update runs only after AssetLoader reports loading complete; before that
        // nothing in the world is stepped.
        super.update(delta);
      }
  }
/**
 * Chooses one of three paths per frame. While paused, only taps on the pause and main-menu buttons
 * are handled. With no pending load, the world is stepped once loading is over. With a pending
 * load and a Runnable ready, the loader thread is started.
 */
@Override protected void updateMain(float delta)
  {
    if (paused == true)
      {
        // Button sizes scale with the game height against a 240-unit base: a game height of 480
        // gives a scale of 2, placing the pause sprite 10 units from y = 0 at twice its width and
        // height.
        float scale = getGameDimensions().y / 240;
        pauseButtonRectangle.set((getGameDimensions().x / 2) - (AssetLoader.spritePause.getWidth() * scale / 2),5 * scale,AssetLoader.spritePause.getWidth() * scale,AssetLoader.spritePause.getHeight() * scale);
        for (TouchEvent touchEvent : getCurrentTouchEventList())
          {
            // A 135×20 button (before scaling) placed 10 units in from the right edge and 30 units
            // from the far end of the height: at scale 1 on a 426-wide, 240-tall game it spans x
            // 281–416 and y 210–230.
            Rectangle mainMenuRectangle = new Rectangle(getGameDimensions().x - (10 * scale) - (135 * scale),getGameDimensions().y - (30 * scale),135 * scale,20 * scale);
            if (touchEvent.type == TouchEvent.Type.TOUCH_UP)
              {
                // A tap counts only when both its start and end points lie inside the button, so a
                // drag that begins or ends elsewhere is ignored.
                if (pauseButtonRectangle.contains(touchEvent.startPointOnScreen) == true && pauseButtonRectangle.contains(touchEvent.pointOnScreen) == true)
                  {
                    // This only raises the unpausing flag; paused itself stays true until
                    // setPaused(false) is called.
                    startUnPause();
                    pausePushed();
                    AssetLoader.soundUIUnpausing.play(AssetLoader.soundVolume);
                    return;
                  }
                else if (mainMenuRectangle.contains(touchEvent.startPointOnScreen) == true && mainMenuRectangle.contains(touchEvent.pointOnScreen) == true)
                  {
                    // Unpausing first restores the full music volume before endLevel replaces the
                    // scene with a menu.
                    setPaused(false);
                    endLevel();
                    // Reports time in seconds (frames / 60), hits and deaths, labelled with
                    // zero-based indices, so world 2 level 3 is sent as "Level 2-3".
                    if (DribbleGame.analyticsHandler != null)
                      {
                        DribbleGame.analyticsHandler.sendData("Time to Complete/Exit level","Exited","Level " + getSelectedWorld() + "-" + getSelectedLevel(),getFramesSinceLevelCreation() / 60);
                        DribbleGame.analyticsHandler.sendData("Times hit in level","Exited","Level " + getSelectedWorld() + "-" + getSelectedLevel(),getTimesHitThisLevel());
                        DribbleGame.analyticsHandler.sendData("Times dead in level","Exited","Level " + getSelectedWorld() + "-" + getSelectedLevel(),getDeathsThisLevel());
                        DribbleGame.analyticsHandler.sendData("Level Played","Level " + getSelectedWorld() + "-" + getSelectedLevel(),null);
                        DribbleGame.analyticsHandler.dispatch();
                      }
                    // Turning the flag off stops refreshBackgroundShapes from running while the
                    // menu is shown.
                    setUsingBackgroundShapes(false);
                    return;
                  }
              }
          }
      }
    else if (levelToLoad == null)
      {
        // While the loader thread is still adding entities, the world is not stepped; isLoading
        // stays true until update sees that levelLoader has been cleared.
        if (isLoading() == false)
          {
            if (isUsingBackgroundShapes() == true)
              {
                // The shape window is moved before the base update, so shapes entering view
                // already exist in this frame.
                refreshBackgroundShapes();
              }
            super.updateMain(delta);
          }
      }
    else if (levelLoader != null)
      {
        // Only one loader thread is started per request, because levelToLoad is cleared right
        // after start and this branch needs it to be non-null.
        new Thread(levelLoader).start();
        levelToLoad = null;
      }
  }
public boolean isPaused()
  {
    return paused;
  }
/**
 * Pausing is accepted only while the HUD is displayed; otherwise paused is forced back to false.
 * Pausing drops the music to a quarter of its volume: a musicVolume of 0.8 becomes 0.2.
 */
public void setPaused(boolean paused)
  {
    this.paused = paused;

    if (AssetLoader.isDisplayingHUD == true)
      {
        if (paused == true)
          {
            AssetLoader.musicHandler.setVolume(AssetLoader.musicVolume * 0.25f);
          }
        else
          {
            AssetLoader.musicHandler.setVolume(AssetLoader.musicVolume);
            unpausing = false;
          }
      }
    else
      {
        this.paused = false;
      }
  }
/**
 * Stops and unloads the current music, loads the end-of-level music, disposes all sounds, and
 * queues the file. The level is built later on the thread that updateMain starts, and isLoading is
 * true from this call onward.
 */
public void loadLevel(FileHandle file)
  {
    AssetLoader.musicHandler.unload();
    AssetLoader.musicHandler.stopMusic();
    AssetLoader.musicEndLevel.loadMusic();
    AssetLoader.disposeSounds();
    levelToLoad = file;
    levelIsLoading = true;
    levelLoader = new Runnable()
      {
        @Override public void run()
          {
            trueLoadLevel(file);
          }
      };
  }
public void trueLoadLevel(FileHandle file)
  {
    // Runs on the loader thread started by updateMain. The world is in the loading state until
    // levelLoader is cleared at the end. The bounce count starts over first, since vanishing
    // voxels read it while the level builds them.
    bouncesSinceLevelCreation = 0;
    // Fills the world from the file, using the editor lists to resolve the asset types the file
    // refers to.
    load(file,levelEditorListClasses,levelEditorLists);
    paintDropColliders.clear();
    startLevel = getSelectedLevel();
    // Commits the newly created entities into the entity list, so the scan below can see them.
    addEntities();
    // Each entity queues its own sounds and the asset manager finishes loading them before
    // AssetLoader.loadSounds runs.
    loadLevelSounds();
    AssetLoader.loadSounds();
    Entity dribble = null;
    for (Entity entity : getEntityList())
      {
        // Every entity gets postLoad; if more than one Dribble exists, the last one found becomes
        // the camera target.
        entity.postLoad();
        if (entity instanceof Dribble)
          {
            dribble = entity;
          }
        else if ((entity instanceof Wall && ((Wall)entity).isSolid() == true) || entity instanceof PaintBongo)
          {
            paintDropColliders.add(entity);
          }
      }
    // The camera snaps to the Dribble, adopts the follow settings from setDribbleView, and the
    // Dribble takes the selected skin.
    if (dribble != null)
      {
        setViewEntity(dribble);
        setDribbleView();
        setCamPos(new Vector2(dribble.getPos(true).x,dribble.getPos(true).y));
        ((Dribble)dribble).setSkin(getSelectedSkin());
      }
    // The flag is turned off first so that any old shapes are destroyed, then turned on again only
    // if some background uses the surreal template.
    setUsingBackgroundShapes(false);
    for (Background background : getBackgrounds())
      {
        if (background.getTemplate() == AssetLoader.surrealBackground)
          {
            setUsingBackgroundShapes(true);
            break;
          }
      }
    if (isUsingBackgroundShapes() == true)
      {
        // The grid runs i and j from -15 to 24 (40 values). Each cell is 300 units wide and holds
        // one shape at a random point inside it, 50–100 units on each side; the cell for i = -15
        // gets x in [-4500, -4200) and is stored at index 0.
        final int ARRAYDIMENSIONS = 40;
        arrayBackgroundShapes = new BackgroundShape[ARRAYDIMENSIONS][ARRAYDIMENSIONS];
        backgroundShapeCamPos = new Vector2();
        backgroundShapeXOffset = -500;
        backgroundShapeYOffset = -500;
        for (int i = -(ARRAYDIMENSIONS / 2) + 5; i < (ARRAYDIMENSIONS / 2) + 5; i++)
          {
            for (int j = -(ARRAYDIMENSIONS / 2) + 5;j < (ARRAYDIMENSIONS / 2) + 5;j++)
              {
                BackgroundShape backgroundShape = new BackgroundShape(this,backgroundShapeCamPos);
                backgroundShape.setPos(new Vector2((i * 300) + backgroundShapeCamPos.x + (rand.nextFloat() * 300),(j * 300) + backgroundShapeCamPos.y + (rand.nextFloat() * 300)),false);
                backgroundShape.width = (rand.nextFloat() * 50) + 50;
                backgroundShape.height = (rand.nextFloat() * 50) + 50;
                arrayBackgroundShapes[i + (ARRAYDIMENSIONS / 2) - 5][j + (ARRAYDIMENSIONS / 2) - 5] = backgroundShape;
              }
          }
        // Because the stored offset was just set to -500, this first refresh always creates the
        // initial 5×5 window around the camera.
        refreshBackgroundShapes();
        // World 4, level 1 also gets a BackgroundArrow when its shapes are active.
        if (getSelectedLevel() == 1 && getSelectedWorld() == 4)
          {
            createEntity(new BackgroundArrow(this));
          }
      }
    // The counters reset after the build; the bounce count is reset a second time because bounces
    // may have been counted while entities were being created.
    framesSinceLevelCreation = 0;
    timesHitThisLevel = 0;
    deathsThisLevel = 0;
    bouncesSinceLevelCreation = 0;
    try
      {
        // The loader thread waits two seconds after the build, so the loading state lasts at least
        // that long.
        Thread.sleep(2000);
      }
    catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    // Clearing levelLoader under the lock lets the next update see the finished load, clear
    // isLoading and start any queued music.
    synchronized (lockObj)
      {
        levelLoader = null;
      }
  }
/**
 * Lets each DribbleEntity queue the sounds it uses, then blocks in AssetManager.finishLoading
 * until all queued assets have loaded.
 */
private void loadLevelSounds()
  {
    for (Entity entity : getEntityList())
      {
        if (entity instanceof DribbleEntity)
          {
            ((DribbleEntity)entity).loadRelevantSounds();
          }
      }
    AssetLoader.assetManager.finishLoading();
  }
/**
 * Finds the camera's cell by dividing its distance from the grid origin by 428.57144 and flooring.
 * A camera x of 1000 with origin 0 gives floor(2.33) = 2. The window is rebuilt only when that
 * cell pair changes.
 */
private void refreshBackgroundShapes()
  {
    if (arrayBackgroundShapes != null)
      {
        int xOffset = (int)Math.floor((getCamPos(false).x - backgroundShapeCamPos.x) / 428.57144f);
        int yOffset = (int)Math.floor((getCamPos(false).y - backgroundShapeCamPos.y) / 428.57144f);
        if (xOffset != backgroundShapeXOffset || yOffset != backgroundShapeYOffset)
          {
            setBackgroundShapeRegion(xOffset,yOffset);
          }
      }
  }
/**
 * Creates every shape within two cells of the offset that is not already alive, skipping cells
 * outside the 40×40 array, then destroys every live shape outside that window. For xOffset 2 the
 * kept columns are i + 15 = 15 to 19, which the second loop's test |i - 15 - 2| <= 2 also keeps.
 */
private void setBackgroundShapeRegion(int xOffset,int yOffset)
  {
    int i;
    for (i = xOffset - 2;i <= xOffset + 2;i++)
      {
        for (int j = yOffset - 2;j <= yOffset + 2;j++)
          {
            if (i + 15 >= 0 && i + 15 < 40 && j + 15 >= 0 && j + 15 < 40)
              {
                // The exists check keeps a shape that is already alive from being created a second
                // time.
                if (arrayBackgroundShapes[i + 15][j + 15].exists() == false)
                  {
                    createEntity(arrayBackgroundShapes[i + 15][j + 15]);
                  }
              }
          }
      }
    for (i = 0;i < 40;i++)
      {
        for (int j = 0;j < 40;j++)
          {
            if (Math.abs(i - 15 - xOffset) > 2 || Math.abs(j - 15 - yOffset) > 2)
              {
                if (arrayBackgroundShapes[i][j].exists() == true)
                  {
                    arrayBackgroundShapes[i][j].destroy();
                  }
              }
          }
      }
    // Storing the applied offset makes refreshBackgroundShapes skip all work until the camera
    // enters another cell.
    backgroundShapeXOffset = xOffset;
    backgroundShapeYOffset = yOffset;
  }
/**
 * Only a change from on to off destroys existing shapes; turning it on does nothing until a grid
 * is built and refreshed.
 */
public void setUsingBackgroundShapes(boolean usingBackgroundShapes)
  {
    if (this.usingBackgroundShapes == true && usingBackgroundShapes == false)
      {
        for (Entity entity : getEntityList())
          {
            if (entity instanceof BackgroundShape)
              {
                entity.destroy();
              }
          }
      }
    this.usingBackgroundShapes = usingBackgroundShapes;
  }
public boolean isUsingBackgroundShapes()
  {
    return usingBackgroundShapes;
  }
/**
 * Runs after the base class's multithreaded load: it commits entities, centres the camera on the
 * Dribble and rebuilds the background shapes, then resets the per-level counters. Unlike the other
 * load paths, the shape grid here is centred on the current camera position instead of the world
 * origin.
 */
@Override protected void loadFromMultiThread()
  {
    super.loadFromMultiThread();
    addEntities();
    Entity dribble = null;
    for (Entity entity : getEntityList())
      {
        if (entity instanceof Dribble)
          {
            dribble = entity;
          }
      }
    if (dribble != null)
      {
        setViewEntity(dribble);
        setDribbleView();
        setCamPos(new Vector2(dribble.getPos(true).x,dribble.getPos(true).y));
      }
    setUsingBackgroundShapes(false);
    for (Background background : getBackgrounds())
      {
        if (background.getTemplate() == AssetLoader.surrealBackground)
          {
            setUsingBackgroundShapes(true);
          }
      }
    if (isUsingBackgroundShapes() == true)
      {
        final int ARRAYDIMENSIONS = 40;
        arrayBackgroundShapes = new BackgroundShape[ARRAYDIMENSIONS][ARRAYDIMENSIONS];
        // The grid origin is taken from the camera, so refresh offsets are measured from where the
        // camera stood after the load.
        backgroundShapeCamPos = getCamPos(false);
        backgroundShapeXOffset = -500;
        backgroundShapeYOffset = -500;
        for (int i = -(ARRAYDIMENSIONS / 2) + 5; i < (ARRAYDIMENSIONS / 2) + 5; i++)
          {
            for (int j = -(ARRAYDIMENSIONS / 2) + 5;j < (ARRAYDIMENSIONS / 2) + 5;j++)
              {
                BackgroundShape backgroundShape = new BackgroundShape(this, getCamPos(false));
                backgroundShape.setPos(new Vector2((i * 300) + getCamPos(false).x + (rand.nextFloat() * 300), (j * 300) + getCamPos(false).y + (rand.nextFloat() * 300)), false);
                backgroundShape.width = (rand.nextFloat() * 50) + 50;
                backgroundShape.height = (rand.nextFloat() * 50) + 50;
                arrayBackgroundShapes[i + (ARRAYDIMENSIONS / 2) - 5][j + (ARRAYDIMENSIONS / 2) - 5] = backgroundShape;
              }
          }
        refreshBackgroundShapes();
      }
    framesSinceLevelCreation = 0;
    timesHitThisLevel = 0;
    deathsThisLevel = 0;
    bouncesSinceLevelCreation = 0;
    loadingThread = null;
  }
/**
 * Destroys each entity, then releases them and resets the backgrounds; menus, slideshows and
 * levels all start from this empty state.
 */
public void clearWorld()
  {
    for (Entity entity : getEntityList())
      {
        entity.destroy();
      }
    releaseEntities();
    resetBackgrounds();
  }
public boolean isLoading()
  {
    return levelIsLoading;
  }
public boolean isShowFPS()
  {
    return showFPS;
  }
public void setShowFPS(boolean showFPS)
  {
    this.showFPS = showFPS;
  }
/**
 * The final arena is rebuilt in code by restartFinalLevel. Any other level is reloaded by the base
 * class and then set up again the same way as after a load. Keeping the golden-gumball state is
 * the only carry-over: all four checkpoint lists are emptied, so every gumball and enemy returns.
 */
@Override public void restartLevel()
  {
    if (getSelectedWorld() == 6 && getSelectedLevel() == 4)
      {
        restartFinalLevel();
      }
    else
      {
        // The golden flag must be read before super.restartLevel replaces the entities.
        boolean keepGolden = false;
        for (Entity entity : getEntityList())
          {
            if (entity instanceof Dribble)
              {
                keepGolden = ((Dribble)entity).isGoldenCollected();
                break;
              }
          }
        super.restartLevel();
        Entity dribble = null;
        List<Entity> tempEntityList = getEntityList();
        paintDropColliders.clear();
        for (Entity entity : tempEntityList)
          {
            if (entity instanceof Dribble)
              {
                dribble = entity;
              }
            else if (entity instanceof GoldenGumball)
              {
                // When the Dribble already held the golden gumball before the restart, the new
                // gumball is marked already collected.
                if (keepGolden == true)
                  {
                    ((GoldenGumball)entity).setAlreadyCollected(true);
                  }
              }
            else if ((entity instanceof Wall && ((Wall)entity).isSolid() == true) || entity instanceof PaintBongo)
              {
                paintDropColliders.add(entity);
              }
          }
        if (dribble != null)
          {
            ((Dribble)dribble).setGoldenCollected(keepGolden);
            setViewEntity(dribble);
            setDribbleView();
            setCamPos(new Vector2(dribble.getPos(true).x,dribble.getPos(true).y));
            ((Dribble)dribble).setSkin(selectedSkin);
          }
        setUsingBackgroundShapes(false);
        for (Background background : getBackgrounds())
          {
            if (background.getTemplate() == AssetLoader.surrealBackground)
              {
                setUsingBackgroundShapes(true);
                break;
              }
          }
        if (isUsingBackgroundShapes() == true)
          {
            final int ARRAYDIMENSIONS = 40;
            arrayBackgroundShapes = new BackgroundShape[ARRAYDIMENSIONS][ARRAYDIMENSIONS];
            backgroundShapeCamPos = new Vector2();
            backgroundShapeXOffset = -500;
            backgroundShapeYOffset = -500;
            for (int i = -(ARRAYDIMENSIONS / 2) + 5; i < (ARRAYDIMENSIONS / 2) + 5; i++)
              {
                for (int j = -(ARRAYDIMENSIONS / 2) + 5;j < (ARRAYDIMENSIONS / 2) + 5;j++)
                  {
                    BackgroundShape backgroundShape = new BackgroundShape(this,backgroundShapeCamPos);
                    backgroundShape.setPos(new Vector2((i * 300) + backgroundShapeCamPos.x + (rand.nextFloat() * 300),(j * 300) + backgroundShapeCamPos.y + (rand.nextFloat() * 300)),false);
                    backgroundShape.width = (rand.nextFloat() * 50) + 50;
                    backgroundShape.height = (rand.nextFloat() * 50) + 50;
                    arrayBackgroundShapes[i + (ARRAYDIMENSIONS / 2) - 5][j + (ARRAYDIMENSIONS / 2) - 5] = backgroundShape;
                  }
              }
            refreshBackgroundShapes();
            if (getSelectedLevel() == 1 && getSelectedWorld() == 4)
              {
                createEntity(new BackgroundArrow(this));
              }
          }
        // A full restart forgets both confirmed and unconfirmed progress, unlike the checkpoint
        // restart below.
        initialLevelCollectedGumballs.clear();
        initialLevelDefeatedEnemies.clear();
        levelCollectedGumballs.clear();
        levelDefeatedEnemies.clear();
      }
  }
/**
 * Reloads the level and puts the Dribble at the checkpoint, keeping its golden flag. It then
 * removes each gumball whose position was confirmed as collected, replays each confirmed enemy
 * defeat, and records spawn positions on each DribbleEntity. Gumballs and enemies taken after the
 * last checkpoint were never confirmed, so they come back.
 */
public void restartLevel(Vector2 checkPoint)
  {
    boolean keepGolden = false;
    for (Entity entity : getEntityList())
      {
        if (entity instanceof Dribble)
          {
            keepGolden = ((Dribble)entity).isGoldenCollected();
            break;
          }
      }
    super.restartLevel();
    Entity dribble = null;
    for (Entity entity : getEntityList())
      {
        if (entity instanceof Dribble)
          {
            dribble = entity;
          }
        else if (entity instanceof GoldenGumball)
          {
            if (keepGolden == true)
              {
                ((GoldenGumball)entity).setAlreadyCollected(true);
              }
          }
      }
    if (dribble != null)
      {
        ((Dribble)dribble).setGoldenCollected(keepGolden);
        // The position is set first; the checkpoint is then stored with the flag false.
        dribble.setPos(checkPoint,true);
        ((Dribble)dribble).setCheckpoint(checkPoint,false);
        setViewEntity(dribble);
        setDribbleView();
        setCamPos(new Vector2(dribble.getPos(true).x,dribble.getPos(true).y));
        ((Dribble)dribble).setSkin(selectedSkin);
      }
    paintDropColliders.clear();
    for (Entity entity : getEntityList())
      {
        if (entity instanceof Gumball)
          {
            for (Vector2 pos : levelCollectedGumballs)
              {
                // Vector2.equals compares exact float values, so a gumball is removed only if its
                // position after the restart matches the recorded one exactly.
                if (entity.getPos(false).equals(pos) == true)
                  {
                    entity.destroy();
                  }
              }
          }
        else if (entity instanceof Enemy)
          {
            for (Pair<Vector2,Vector2> pos : levelDefeatedEnemies)
              {
                if (entity.getPos(false).equals(pos.getKey()) == true)
                  {
                    // A null defeat position removes the enemy outright. Otherwise the enemy keeps
                    // its spawn point as its id position, moves to where it was defeated, and die
                    // is called there.
                    if (pos.getValue() == null)
                      {
                        entity.destroy();
                      }
                    else
                      {
                        ((DribbleEntity)entity).setIdPos(entity.getPos(false));
                        entity.setPos(pos.getValue(),false);
                        ((Enemy)entity).die(pos.getValue());
                      }
                  }
              }
          }
        else if ((entity instanceof Wall && ((Wall)entity).isSolid() == true) || entity instanceof PaintBongo)
          {
            // Colliders are rebuilt here, and each one also gets its current position as its id
            // position.
            paintDropColliders.add(entity);
            ((DribbleEntity)entity).setIdPos(entity.getPos(false));
          }
        else if (entity instanceof DribbleEntity)
          {
            ((DribbleEntity)entity).setIdPos(entity.getPos(false));
          }
      }
    setUsingBackgroundShapes(false);
    for (Background background : getBackgrounds())
      {
        if (background.getTemplate() == AssetLoader.surrealBackground)
          {
            setUsingBackgroundShapes(true);
            break;
          }
      }
    if (isUsingBackgroundShapes() == true)
      {
        final int ARRAYDIMENSIONS = 40;
        arrayBackgroundShapes = new BackgroundShape[ARRAYDIMENSIONS][ARRAYDIMENSIONS];
        backgroundShapeCamPos = new Vector2();
        backgroundShapeXOffset = -500;
        backgroundShapeYOffset = -500;
        for (int i = -(ARRAYDIMENSIONS / 2) + 5;i < (ARRAYDIMENSIONS / 2) + 5;i++)
          {
            for (int j = -(ARRAYDIMENSIONS / 2) + 5;j < (ARRAYDIMENSIONS / 2) + 5;j++)
              {
                BackgroundShape backgroundShape = new BackgroundShape(this,backgroundShapeCamPos);
                backgroundShape.setPos(new Vector2((i * 300) + backgroundShapeCamPos.x + (rand.nextFloat() * 300),(j * 300) + backgroundShapeCamPos.y + (rand.nextFloat() * 300)),false);
                backgroundShape.width = (rand.nextFloat() * 50) + 50;
                backgroundShape.height = (rand.nextFloat() * 50) + 50;
                arrayBackgroundShapes[i + (ARRAYDIMENSIONS / 2) - 5][j + (ARRAYDIMENSIONS / 2) - 5] = backgroundShape;
              }
          }
        refreshBackgroundShapes();
        if (getSelectedLevel() == 1 && getSelectedWorld() == 4)
          {
            createEntity(new BackgroundArrow(this));
          }
      }
    // Only the unconfirmed lists are emptied; the confirmed ones stay for the next respawn.
    initialLevelCollectedGumballs.clear();
    initialLevelDefeatedEnemies.clear();
  }
public long getFramesSinceLevelCreation()
  {
    return framesSinceLevelCreation;
  }
public int getBouncesSinceLevelCreation()
  {
    return bouncesSinceLevelCreation;
  }
/**
 * Clears the level and view, then picks the next screen in this order: the golden-skin unlock when
 * 28 golden gumballs are owned and that skin is locked, then the omnibus unlock when it is
 * available and locked, then level select, or world select when a new world was just opened. The
 * first two checks match unlockChain.
 */
public void endLevel()
  {
    clear();
    resetView();
    setViewBounds(null);
    if (goldenGumballs >= 28 && skinLocked(DribbleSkins.GOLD))
      {
        goldenSkinUnlocked = true;
        loadMenu(Menu.SKINUNLOCK,TransitionAnimation.JUMPIN,null,null);
      }
    else if (omnibusAvailable() == true && skinLocked(DribbleSkins.OMNI))
      {
        omnibusSkinUnlocked = true;
        loadMenu(Menu.SKINUNLOCK,TransitionAnimation.JUMPIN,null,null);
      }
    else if (loadWorldSelect == false)
      {
        loadMenu(Menu.LEVELSELECT,null,null,null);
      }
    else
      {
        loadMenu(Menu.WORLDSELECT,null,null,null);
        // The flag is used once, so the next finished level returns to level select.
        loadWorldSelect = false;
      }
  }
/**
 * True only when every skin index below OMNI is owned; a single locked skin in that range stops
 * the scan and returns false.
 */
private boolean omnibusAvailable()
  {
    boolean available = true;
    for (int i = 0;i < DribbleSkins.OMNI;i++)
      {
        if (skinLocked(i))
          {
            available = false;
            break;
          }
      }
    return available;
  }
/**
 * Camera settings used while following the Dribble: no offset, speed or yield, with path
 * prediction and accelerate-to-point on and horizontal smoothing off.
 */
public void setDribbleView()
  {
    setViewOffset(new Vector2(0,0));
    setViewSpeed(0);
    setViewYield(new Vector2(0,0));
    toggleViewPredictPath(true);
    toggleViewAccelerateToPoint(true);
    toggleHorizontalViewSmooth(false);
  }
/**
 * Sets a view 240 units tall with the width from the screen aspect (1920×1080 gives 426.67),
 * restarts the menu music and sounds only when needed, builds the requested menu, and places the
 * camera. It then empties the world and adds the new menu.
 */
public void loadMenu(Menu menuType,TransitionAnimation openingAnimation,Background background,Background transitionBackground)
  {
    menuMusicLooped = false;
    float screenWidth = Gdx.graphics.getWidth();
    float screenHeight = Gdx.graphics.getHeight();
    float gameHeight = 240;
    float gameWidth = screenWidth * gameHeight / screenHeight;
    getRenderer().setCamDimensions(gameWidth,gameHeight);
    // The music is restarted when it is stopped or not looping; the credits play it without
    // looping, so the first menu opened after them restarts it with looping on.
    if (AssetLoader.musicMenu.isPlaying() == false || AssetLoader.musicMenu.isLooping() == false)
      {
        AssetLoader.musicMenu.setLooping(true);
        AssetLoader.musicMenu.stop();
        AssetLoader.musicHandler.unload();
        AssetLoader.musicMenu.loadMusic();
        AssetLoader.musicHandler.startMusic(AssetLoader.musicMenu);
        AssetLoader.disposeSounds();
        AssetLoader.loadMenuSounds();
        AssetLoader.assetManager.finishLoading();
        AssetLoader.loadSounds();
      }
    com.tellabex.GameObjects.Menus.Menu menu = null;
    switch (menuType)
      {
        case TITLE:menu = new TitleMenu(this,openingAnimation);break;
        case WORLDSELECT:menu = new WorldSelectMenu(this,openingAnimation);break;
        case LEVELSELECT:menu = new LevelSelectMenu(this,openingAnimation);break;
        case OPTIONS:menu = new OptionsMenu(this,openingAnimation);break;
        case SKINSELECT:menu = new SkinSelectMenu(this,openingAnimation);break;
        case SKINUNLOCK:
          menu = new SkinUnlockMenu(this,openingAnimation);
          // Which unlock the menu shows depends on the flags endLevel set, re-checked against the
          // current lock state.
          if (goldenSkinUnlocked == true && skinLocked(DribbleSkins.GOLD))
            {
              ((SkinUnlockMenu)menu).unlockGolden();
            }
          else if (omnibusSkinUnlocked == true && skinLocked(DribbleSkins.OMNI))
            {
              ((SkinUnlockMenu)menu).unlockOmnibus();
            }
          break;
      }
    setViewEntity(null);
    if (openingAnimation == null)
      {
        // Without an animation the camera centres on the game area; JUMPIN starts it one
        // half-height below the origin.
        setCamPos(new Vector2(getGameDimensions().x / 2,getGameDimensions().y / 2));
      }
    else if (openingAnimation == TransitionAnimation.JUMPIN)
      {
        setCamPos(new Vector2(getGameDimensions().x / 2,-getGameDimensions().y / 2));
      }
    // The world is cleared after the menu object is built but before it is added, so the new menu
    // is the only entity left.
    clearWorld();
    if (menu != null)
      {
        if (background != null)
          {
            menu.setBackground(background);
          }
        // A transition background equal to the main background is not applied.
        if (transitionBackground != null && transitionBackground != background)
          {
            menu.setTransitionBackground(transitionBackground);
          }
        createEntity(menu);
      }
  }
public Sprite getWorldSelectSprite(int worldID)
  {
    return worldID < worldSelectSprites.size() ? worldSelectSprites.get(worldID) : null;
  }
public int getSelectedWorld()
  {
    return selectedWorld;
  }
public void setSelectedWorld(int selectedWorld)
  {
    this.selectedWorld = selectedWorld;
  }
public int getSelectedLevel()
  {
    return selectedLevel;
  }
public void setSelectedLevel(int selectedLevel)
  {
    this.selectedLevel = selectedLevel;
  }
/**
 * Looks up levelID in the currently selected world's list; a selected world beyond the lists
 * counts as locked.
 */
public boolean levelLocked(int levelID)
  {
    return selectedWorld < unlockedLevelsLists.size() ? !unlockedLevelsLists.get(selectedWorld).contains(levelID) : true;
  }
public boolean worldLocked(int worldID)
  {
    return !unlockedWorldList.contains(worldID);
  }
public boolean levelLocked()
  {
    return levelLocked(selectedLevel);
  }
public boolean worldLocked()
  {
    return worldLocked(selectedWorld);
  }
/**
 * On the first play ever, the opening slideshow runs instead; when it ends it calls this method
 * again through endOpeningCutscene, and by then the first-play flag is saved. World 6 level 4
 * queues the code-built arena; any other pair loads its file from data/Levels and clears all
 * checkpoint progress.
 */
public void loadSelectedLevel(int worldID,int levelID)
  {
    if (isFirstPlay() == true)
      {
        startOpeningSlideshow(false);
      }
    else
      {
        if (worldID == 6 && levelID == 4)
          {
            // levelToLoad only has to be non-null here, so that updateMain takes the pending-load
            // branch and starts the Runnable below.
            levelToLoad = Gdx.files.internal("");
            levelIsLoading = true;
            levelLoader = new Runnable()
              {
                @Override public void run()
                  {
                    startFinalLevel();
                  }
              };
          }
        else
          {
            // Indices become one-based in the file name: world 2, level 0 loads
            // "data/Levels/Level3-1.ple".
            currentLevel = "Level" + (worldID + 1) + "-" + (levelID + 1) + ".ple";
            clearWorld();
            float screenWidth = Gdx.graphics.getWidth();
            float screenHeight = Gdx.graphics.getHeight();
            float gameHeight = 240;
            float gameWidth = screenWidth * gameHeight / screenHeight;
            getRenderer().setCamDimensions(gameWidth,gameHeight);
            loadLevel(Gdx.files.internal("data/Levels/" + currentLevel));
            initialLevelCollectedGumballs.clear();
            initialLevelDefeatedEnemies.clear();
            levelCollectedGumballs.clear();
            levelDefeatedEnemies.clear();
          }
      }
  }
/**
 * Has a side effect: on the first call it saves "Seen First Cutscene" as true, so it returns true
 * only once across all runs.
 */
private boolean isFirstPlay()
  {
    boolean firstPlay = true;
    Preferences prefs = Gdx.app.getPreferences("Dribble Prefs");
    if (prefs.getBoolean("Seen First Cutscene", false) != true)
    {
      prefs.putBoolean("Seen First Cutscene", true);
      prefs.flush();
    }
    else
    {
      firstPlay = false;
    }

    return firstPlay;
  }
/**
 * Clears the world, sets the 240-tall view, and links seven slides in order. The last slide ends
 * with a circle transition, and the end action either continues to the selected level or, when
 * isMenu is true, opens the title menu. Music starts with the first slide.
 */
private void startOpeningSlideshow(boolean isMenu)
  {
    Slideshow.TransitionType transition = Slideshow.TransitionType.FADE_INTO;
    clearWorld();

    // Set the game size
    float screenWidth = Gdx.graphics.getWidth();
    // The width follows the screen aspect at a fixed height of 240, as in loadMenu.
    float screenHeight = Gdx.graphics.getHeight();
    float gameHeight = 240;
    float gameWidth = screenWidth * gameHeight / screenHeight;
    getRenderer().setCamDimensions(gameWidth, gameHeight);

    Slideshow slide1 = new Slideshow(this);
    slide1.setSprite(AssetLoader.spriteOpeningCutscene1);
    slide1.setInitialTransition(transition);
    slide1.setInitialTransitionTime(20);
    slide1.setBetweenTime(135);
    slide1.setAfterTransition(transition);
    slide1.setAfterTransitionTime(20);
    slide1.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene1b);

    Slideshow slide2 = new Slideshow(this);
    slide2.setSprite(AssetLoader.spriteOpeningCutscene2);
    slide2.setBetweenTime(135);
    slide2.setAfterTransition(Slideshow.TransitionType.HORIZONTAL_SPRITE);
    slide2.setAfterTransitionTime(20);
    slide2.setHorizontalSprite(AssetLoader.spriteCutsceneBot);
    slide2.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene2b);

    Slideshow slide3 = new Slideshow(this);
    slide3.setSprite(AssetLoader.spriteOpeningCutscene3);
    slide3.setBetweenTime(135);
    slide3.setAfterTransition(transition);
    slide3.setAfterTransitionTime(20);
    slide3.setBlinkingTime(10);
    slide3.setBlinkingSprite(AssetLoader.spriteOpeningCutscene3b);

    Slideshow slide5 = new Slideshow(this);
    slide5.setSprite(AssetLoader.spriteOpeningCutscene4);
    slide5.setBetweenTime(135);
    slide5.setAfterTransition(transition);
    slide5.setAfterTransitionTime(20);
    slide5.setSecondarySlideSprite(AssetLoader.spriteOpeningCutscene4b);

    Slideshow slide6 = new Slideshow(this);
    slide6.setSprite(AssetLoader.spriteOpeningCutscene5);
    slide6.setBetweenTime(60);
    slide6.setAfterTransition(transition);
    slide6.setAfterTransitionTime(20);

    Slideshow slide7 = new Slideshow(this);
    slide7.setSprite(AssetLoader.spriteOpeningCutscene6);
    slide7.setBetweenTime(60);
    slide7.setAfterTransition(transition);
    slide7.setAfterTransitionTime(20);

    Slideshow slide8 = new Slideshow(this);
    slide8.setSprite(AssetLoader.spriteOpeningCutscene7);
    slide8.setBetweenTime(60);
    slide8.setAfterTransition(Slideshow.TransitionType.CIRCLE);
    slide8.setAfterTransitionTime(20);

    if (!isMenu)
    {
      // The slides are linked in order from slide1 to slide8, and the end function is attached
      // after the last link.
      slide1.setNextSlide(slide2)
              .setNextSlide(slide3)
              .setNextSlide(slide5)
              .setNextSlide(slide6)
              .setNextSlide(slide7)
              .setNextSlide(slide8)
              .setEndFunction(new Runnable()
              {
                @Override
                public void run()
                {
                  endOpeningCutscene();
                }
              });
    }
    else
    {
      slide1.setNextSlide(slide2)
              .setNextSlide(slide3)
              .setNextSlide(slide5)
              .setNextSlide(slide6)
              .setNextSlide(slide7)
              .setNextSlide(slide8)
              .setEndFunction(new Runnable()
              {
                @Override
                public void run()
                {
                  loadMenu(Menu.TITLE, null, null, null);
                }
              });
    }


    createEntity(slide1);
    AssetLoader.musicHandler.startMusic(AssetLoader.musicLoonyLand);
  }
/**
 * Clears the world, fixes the camera on the centre of the game area, plays the menu music once
 * without looping, and links eight slides with credit text. The last slide's end action returns to
 * the title menu through endEndingCutscene.
 */
public void startCredits()
  {
    Slideshow.TransitionType transition = Slideshow.TransitionType.FADE_INTO;
    Slideshow.TransitionType transitionW = Slideshow.TransitionType.FADE_WHITE;
    clearWorld();

    // Set the game size
    float screenWidth = Gdx.graphics.getWidth();
    float screenHeight = Gdx.graphics.getHeight();
    float gameHeight = 240;
    float gameWidth = screenWidth * gameHeight / screenHeight;
    getRenderer().setCamDimensions(gameWidth, gameHeight);

    // Don't follow the character
    setViewEntity(null);
    setCamPos(new Vector2(getGameDimensions().x / 2, getGameDimensions().y / 2));

    // Play the music
    AssetLoader.musicMenu.setLooping(false);
    // Because looping is off, loadMenu's check restarts the menu music with looping on when the
    // title menu opens.
    AssetLoader.musicMenu.play();

    Slideshow slide1 = new Slideshow(this);
    slide1.setSprite(AssetLoader.spriteEndingCutscene1);
    slide1.setBetweenTime(300);
    slide1.setAfterTransition(transitionW);
    slide1.setAfterTransitionTime(20);
    slide1.setInitialTransition(transition);
    slide1.setInitialTransitionTime(20);

    float descTextScale = .7125f;
    float nameTextScale = 1f;

    Slideshow slide2 = new Slideshow(this);
    slide2.setSprite(AssetLoader.spriteEndingCutscene2);
    slide2.setBetweenTime(300);
    slide2.setAfterTransition(transition);
    slide2.setAfterTransitionTime(20);
    // Text positions are in slide units: descriptions use scale 0.7125 and names use scale 1.
    slide2.addText(new DribbleText(), new Vector2(8, 16), "Game Designer and Pixel Artist", descTextScale);
    slide2.addText(new DribbleText(), new Vector2(38, 44), "Alex Rivera", nameTextScale);
    slide2.addText(new DribbleText(), new Vector2(8, 66), "Programmer", descTextScale);
    slide2.addText(new DribbleText(), new Vector2(38, 94), "Sam Rivera", nameTextScale);

    Slideshow slide3 = new Slideshow(this);
    slide3.setSprite(AssetLoader.spriteEndingCutscene3);
    slide3.setBetweenTime(300);
    slide3.setAfterTransition(transition);
    slide3.setAfterTransitionTime(20);
    // Several slides place their text by fractions of the first ending sprite's width or height,
    // so the layout follows that sprite's size.
    slide3.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 6f, 16),     "Took Us Out For Burritos", descTextScale);
    slide3.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 3f + 30, 44),                "Jordan Blake", nameTextScale);
    slide3.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 2f + 30, 58),                "QA and Web Design", .25f);


    Slideshow slide4 = new Slideshow(this);
    slide4.setSprite(AssetLoader.spriteEndingCutscene4);
    slide4.setBetweenTime(300);
    slide4.setAfterTransition(transition);
    slide4.setAfterTransitionTime(20);
    slide4.addText(new DribbleText(),   new Vector2(50,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 74),      "Sound Designers", descTextScale);
    slide4.addText(new DribbleText(),   new Vector2(80,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 46),                "Casey Morgan",                              nameTextScale);
    slide4.addText(new DribbleText(),   new Vector2(80,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 18),                "Taylor Reed",                                   nameTextScale);

    Slideshow slide5 = new Slideshow(this);
    slide5.setSprite(AssetLoader.spriteEndingCutscene5);
    slide5.setBetweenTime(300);
    slide5.setAfterTransition(transition);
    slide5.setAfterTransitionTime(20);
    slide5.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 2f, 16),                "Composer", descTextScale);
    slide5.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 2f + 30, 44),           "Robin Hale", nameTextScale);

    Slideshow slide6 = new Slideshow(this);
    slide6.setSprite(AssetLoader.spriteEndingCutscene6);
    slide6.setBetweenTime(300);
    slide6.setAfterTransition(transition);
    slide6.setAfterTransitionTime(20);
    slide6.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 3f - 12, 16),                "Legal Advisor", 		descTextScale);
    slide6.addText(new DribbleText(),   new Vector2(AssetLoader.spriteEndingCutscene1.getWidth() / 3f - 12 + 30, 44),           "Drew M Ellison", 	nameTextScale);

    Slideshow slide7 = new Slideshow(this);
    slide7.setSprite(AssetLoader.spriteEndingCutscene7);
    slide7.setBetweenTime(300);
    slide7.setAfterTransition(transition);
    slide7.setAfterTransitionTime(20);
    slide7.addText(new DribbleText(),   new Vector2(50,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 78),                "Special Thanks", descTextScale);
    slide7.addText(new DribbleText(),   new Vector2(80,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 50),                "Rivera Family",                             nameTextScale);
    slide7.addText(new DribbleText(),   new Vector2(80,                                                          AssetLoader.spriteEndingCutscene1.getHeight() - 22),                "DePaul University",                        nameTextScale);

    Slideshow slide8 = new Slideshow(this);
    slide8.setSprite(AssetLoader.spriteEndingCutscene8);
    slide8.setBetweenTime(300);
    slide8.setAfterTransition(transitionW);
    slide8.setAfterTransitionTime(20);

    slide1.setNextSlide(slide2)
            .setNextSlide(slide3)
            .setNextSlide(slide4)
            .setNextSlide(slide5)
            .setNextSlide(slide6)
            .setNextSlide(slide7)
            .setNextSlide(slide8)
            .setEndFunction(new Runnable() {
              @Override
              public void run() {
                endEndingCutscene();
              }
            });

    createEntity(slide1);

  }
/**
 * Runs on the loader thread and builds the 608×416 boss room in code: the Dribble just above the
 * top centre, the boss, a row of platforms, two side walls, a spike floor, two cages and six
 * friends. It then loads sounds, waits, clears checkpoint data, and releases the load;
 * finalLevelStarting lets update apply the arena camera afterwards.
 */
private void startFinalLevel()
  {
    finalLevelStarting = true;
    clearWorld();
    startLevel = 4;
    AssetLoader.musicHandler.unload();
    AssetLoader.musicHandler.stopMusic();
    AssetLoader.musicEndLevel.loadMusic();
    Vector2 bossRoomDimensions = new Vector2(608,416);
    Dribble dribble = new Dribble(this);
    dribble.setSkinSilent(selectedSkin);
    // The Dribble starts centred at x = 304 with its centre half its sprite height above y = 0.
    dribble.setPos(bossRoomDimensions.x / 2,(-dribble.getSprite().getHeight() / 2f),true);
    createEntity(dribble);
    setViewEntity(null);
    Boss boss = new Boss(this);
    boss.setPos(bossRoomDimensions.x / 2,218,true);
    createEntity(boss);
    // The platforms run from -5 to +4 sprite widths around x = 304, ten in all, each resting on
    // the room's far edge at y = 416 minus its height.
    for (float i = -(AssetLoader.spriteFinalArenaPlatform.getWidth() * 5);i < AssetLoader.spriteFinalArenaPlatform.getWidth() * 5;i += AssetLoader.spriteFinalArenaPlatform.getWidth())
      {
        FinalArenaPlatform finalArenaPlatform = new FinalArenaPlatform(this);
        finalArenaPlatform.setPos((bossRoomDimensions.x / 2) + i,bossRoomDimensions.y - finalArenaPlatform.getSprite().getHeight(),false);
        createEntity(finalArenaPlatform);
        boss.finalArenaPlatforms.add(finalArenaPlatform);
      }
    Background background0 = new Background(AssetLoader.finalArenaBackground);
    addBackground(background0);
    Wall wall0 = new Wall(this);
    // The left wall is an L shape: a 63-wide column down the full height plus a strip 0–255 along
    // the top edge. The right wall mirrors it from 353 to 608, leaving a gap from x 255 to 353
    // that contains the Dribble's start at 304.
    List<Vector2> arePolygonDefinition0 = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(0, 0),
            new Vector2(255, 0),
            new Vector2(255, 63),
            new Vector2(63, 63),
            new Vector2(63, 416),
            new Vector2(0, 416)));
    wall0.setAbsolutePolygonDefinition(arePolygonDefinition0);
    wall0.setSprite(null);
    wall0.setEdgeSprite(null);
    createEntity(wall0);

    Wall wall1 = new Wall(this);
    List<Vector2> arePolygonDefinition1 = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(608, 416),
            new Vector2(545, 416),
            new Vector2(545, 63),
            new Vector2(353, 63),
            new Vector2(353, 0),
            new Vector2(608, 0)));
    wall1.setAbsolutePolygonDefinition(arePolygonDefinition1);
    wall1.setSprite(null);
    wall1.setEdgeSprite(null);
    createEntity(wall1);

    // The spike rectangle spans x 64–544 and y 330–608, and its depth is set only after it has
    // been created.
    Spike spike = new Spike(this); //South Spike
    List<Vector2> arePolygonDefinition = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(64, 330),
            new Vector2(544, 330),
            new Vector2(544, 608),
            new Vector2(64, 608)));
    spike.setAbsolutePolygonDefinition(arePolygonDefinition);
    spike.setEdgeStartAngle(-1);
    spike.setEdgeEndAngle(1);
    spike.setSprite(AssetLoader.spriteSpikeBizHQWallBackground);
    spike.setEdgeSprite(AssetLoader.spriteSpikeBizHQWallEdge);
    createEntity(spike);
    spike.setDepth(91);

    // The cages are plain DribbleEntity objects that only carry a sprite, at (91, 63) and (411,
    // 63).
    DribbleEntity dribbleEntity1 = new DribbleEntity(this);
    DribbleEntity dribbleEntity2 = new DribbleEntity(this);
    dribbleEntity1.setPos(new Vector2(91, 63), false);
    dribbleEntity2.setPos(new Vector2(411, 63), false);
    dribbleEntity1.setSprite(AssetLoader.spriteFinalArenaCage);
    dribbleEntity2.setSprite(AssetLoader.spriteFinalArenaCage);
    createEntity(dribbleEntity1);
    createEntity(dribbleEntity2);

    // Three friends stand at x 106, 136 and 166 and three at 426, 456 and 486, each on a fixed
    // frame 0–5 with animation stopped, a start height and a lower limit of 184; the last one also
    // sets isSmol.
    DribbleFriend dribbleFriend0 = new DribbleFriend(this);
    DribbleFriend dribbleFriend1 = new DribbleFriend(this);
    DribbleFriend dribbleFriend2 = new DribbleFriend(this);
    DribbleFriend dribbleFriend3 = new DribbleFriend(this);
    DribbleFriend dribbleFriend4 = new DribbleFriend(this);
    DribbleFriend dribbleFriend5 = new DribbleFriend(this);

    dribbleFriend0.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend0.setFrame(0);
    dribbleFriend0.setAnimationSpeed(0);
    dribbleFriend0.setPos(new Vector2(106, 0), false);
    dribbleFriend0.setStartHeight(140);
    dribbleFriend0.setLowerLimit(184);

    dribbleFriend1.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend1.setFrame(1);
    dribbleFriend1.setAnimationSpeed(0);
    dribbleFriend1.setPos(new Vector2(136, 0), false);
    dribbleFriend1.setStartHeight(120);
    dribbleFriend1.setLowerLimit(184);

    dribbleFriend2.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend2.setFrame(2);
    dribbleFriend2.setAnimationSpeed(0);
    dribbleFriend2.setPos(new Vector2(166, 0), false);
    dribbleFriend2.setStartHeight(110);
    dribbleFriend2.setLowerLimit(184);

    dribbleFriend3.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend3.setFrame(3);
    dribbleFriend3.setAnimationSpeed(0);
    dribbleFriend3.setPos(new Vector2(426, 0), false);
    dribbleFriend3.setStartHeight(110);
    dribbleFriend3.setLowerLimit(184);

    dribbleFriend4.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend4.setFrame(4);
    dribbleFriend4.setAnimationSpeed(0);
    dribbleFriend4.setPos(new Vector2(456, 0), false);
    dribbleFriend4.setStartHeight(140);
    dribbleFriend4.setLowerLimit(184);

    dribbleFriend5.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend5.setFrame(5);
    dribbleFriend5.setAnimationSpeed(0);
    dribbleFriend5.setPos(new Vector2(486, 0), false);
    dribbleFriend5.setStartHeight(120);
    dribbleFriend5.setLowerLimit(184);
    dribbleFriend5.isSmol = true;

    createEntity(dribbleFriend0);
    createEntity(dribbleFriend1);
    createEntity(dribbleFriend2);
    createEntity(dribbleFriend3);
    createEntity(dribbleFriend4);
    createEntity(dribbleFriend5);

    // Entities are committed before the sound scan, because loadLevelSounds walks the entity list.
    addEntities();
    AssetLoader.disposeSounds();
    loadLevelSounds();
    AssetLoader.loadSounds();
    try
      {
        Thread.sleep(2000);
      }
    catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    initialLevelCollectedGumballs.clear();
    initialLevelDefeatedEnemies.clear();
    levelCollectedGumballs.clear();
    levelDefeatedEnemies.clear();
    // Releasing levelLoader under the lock is the signal update waits for before applying the
    // arena camera.
    synchronized (lockObj)
      {
        levelLoader = null;
      }
  }
/**
 * Rebuilds the same arena directly on the calling thread, with no loader and no delay, and sets
 * the 180-wide camera at once instead of through finalLevelStarting. Here the spike rectangle runs
 * from y 330 to 430.
 */
private void restartFinalLevel()
  {
    clearWorld();
    startLevel = 4;
    AssetLoader.musicHandler.unload();
    AssetLoader.musicHandler.stopMusic();
    AssetLoader.musicEndLevel.loadMusic();
    float screenWidth = Gdx.graphics.getWidth();
    float screenHeight = Gdx.graphics.getHeight();
    float gameWidth = 180;
    float gameHeight = screenHeight * gameWidth / screenWidth;
    Vector2 bossRoomDimensions = new Vector2(608,416);
    getRenderer().setCamDimensions(gameWidth,gameHeight);
    setCamPos(new Vector2(gameWidth / 2,gameHeight / 2));
    Dribble dribble = new Dribble(this);
    dribble.setSkinSilent(selectedSkin);
    dribble.setPos(bossRoomDimensions.x / 2,(-dribble.getSprite().getHeight() / 2f),true);
    createEntity(dribble);
    setViewEntity(null);
    // The camera ends at (304, 90), the horizontal centre of the room, with no view entity to
    // follow.
    setCamPos(new Vector2(304,90));
    Boss boss = new Boss(this);
    boss.setPos(bossRoomDimensions.x / 2,218,true);
    createEntity(boss);
    for (float i = -(AssetLoader.spriteFinalArenaPlatform.getWidth() * 5);i < AssetLoader.spriteFinalArenaPlatform.getWidth() * 5;i += AssetLoader.spriteFinalArenaPlatform.getWidth())
      {
        FinalArenaPlatform finalArenaPlatform = new FinalArenaPlatform(this);
        finalArenaPlatform.setPos((bossRoomDimensions.x / 2) + i,bossRoomDimensions.y - finalArenaPlatform.getSprite().getHeight(),false);
        createEntity(finalArenaPlatform);
        boss.finalArenaPlatforms.add(finalArenaPlatform);
      }
    //Create Arena
    Background background0 = new Background(AssetLoader.finalArenaBackground);
    addBackground(background0);
    Wall wall0 = new Wall(this);
    List<Vector2> arePolygonDefinition0 = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(0, 0),
            new Vector2(255, 0),
            new Vector2(255, 63),
            new Vector2(63, 63),
            new Vector2(63, 416),
            new Vector2(0, 416)));
    wall0.setAbsolutePolygonDefinition(arePolygonDefinition0);
    wall0.setSprite(null);
    wall0.setEdgeSprite(null);
    createEntity(wall0);

    Wall wall1 = new Wall(this);
    List<Vector2> arePolygonDefinition1 = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(608, 416),
            new Vector2(545, 416),
            new Vector2(545, 63),
            new Vector2(353, 63),
            new Vector2(353, 0),
            new Vector2(608, 0)));
    wall1.setAbsolutePolygonDefinition(arePolygonDefinition1);
    wall1.setSprite(null);
    wall1.setEdgeSprite(null);
    createEntity(wall1);

    Spike spike = new Spike(this); //South Spike
    List<Vector2> arePolygonDefinition = new ArrayList<Vector2>(Arrays.asList(
            new Vector2(64, 330),
            new Vector2(544, 330),
            new Vector2(544, 430),
            new Vector2(64, 430)));
    spike.setAbsolutePolygonDefinition(arePolygonDefinition);
    spike.setEdgeStartAngle(-1);
    spike.setEdgeEndAngle(1);
    spike.setSprite(AssetLoader.spriteSpikeBizHQWallBackground);
    spike.setEdgeSprite(AssetLoader.spriteSpikeBizHQWallEdge);
    createEntity(spike);
    spike.setDepth(91);

    DribbleEntity dribbleEntity1 = new DribbleEntity(this);
    DribbleEntity dribbleEntity2 = new DribbleEntity(this);
    dribbleEntity1.setPos(new Vector2(91, 63), false);
    dribbleEntity2.setPos(new Vector2(411, 63), false);
    dribbleEntity1.setSprite(AssetLoader.spriteFinalArenaCage);
    dribbleEntity2.setSprite(AssetLoader.spriteFinalArenaCage);
    createEntity(dribbleEntity1);
    createEntity(dribbleEntity2);

    DribbleFriend dribbleFriend0 = new DribbleFriend(this);
    DribbleFriend dribbleFriend1 = new DribbleFriend(this);
    DribbleFriend dribbleFriend2 = new DribbleFriend(this);
    DribbleFriend dribbleFriend3 = new DribbleFriend(this);
    DribbleFriend dribbleFriend4 = new DribbleFriend(this);
    DribbleFriend dribbleFriend5 = new DribbleFriend(this);

    dribbleFriend0.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend0.setFrame(0);
    dribbleFriend0.setAnimationSpeed(0);
    dribbleFriend0.setPos(new Vector2(106, 0), false);
    dribbleFriend0.setStartHeight(140);
    dribbleFriend0.setLowerLimit(184);

    dribbleFriend1.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend1.setFrame(1);
    dribbleFriend1.setAnimationSpeed(0);
    dribbleFriend1.setPos(new Vector2(136, 0), false);
    dribbleFriend1.setStartHeight(120);
    dribbleFriend1.setLowerLimit(184);

    dribbleFriend2.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend2.setFrame(2);
    dribbleFriend2.setAnimationSpeed(0);
    dribbleFriend2.setPos(new Vector2(166, 0), false);
    dribbleFriend2.setStartHeight(110);
    dribbleFriend2.setLowerLimit(184);

    dribbleFriend3.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend3.setFrame(3);
    dribbleFriend3.setAnimationSpeed(0);
    dribbleFriend3.setPos(new Vector2(426, 0), false);
    dribbleFriend3.setStartHeight(110);
    dribbleFriend3.setLowerLimit(184);

    dribbleFriend4.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend4.setFrame(4);
    dribbleFriend4.setAnimationSpeed(0);
    dribbleFriend4.setPos(new Vector2(456, 0), false);
    dribbleFriend4.setStartHeight(140);
    dribbleFriend4.setLowerLimit(184);

    dribbleFriend5.setSprite(AssetLoader.spriteDribbleFriend);
    dribbleFriend5.setFrame(5);
    dribbleFriend5.setAnimationSpeed(0);
    dribbleFriend5.setPos(new Vector2(486, 0), false);
    dribbleFriend5.setStartHeight(120);
    dribbleFriend5.setLowerLimit(184);
    dribbleFriend5.isSmol = true;

    createEntity(dribbleFriend0);
    createEntity(dribbleFriend1);
    createEntity(dribbleFriend2);
    createEntity(dribbleFriend3);
    createEntity(dribbleFriend4);
    createEntity(dribbleFriend5);

    addEntities();
    initialLevelCollectedGumballs.clear();
    initialLevelDefeatedEnemies.clear();
    levelCollectedGumballs.clear();
    levelDefeatedEnemies.clear();
  }
public void loadSelectedLevel()
  {
    loadSelectedLevel(selectedWorld,selectedLevel);
  }
public FileHandle getLevelToLoad()
  {
    return levelToLoad;
  }
/**
 * Names come from the lists filled in initialize; unknown indices fall back to generated text.
 */
public String getWorldName(int world)
  {
    return world < worldNames.size() ? worldNames.get(world) : "World " + world;
  }
public String getLevelName(int world,int level)
  {
    return world < levelNames.size() ? (level < levelNames.get(world).size() ? levelNames.get(world).get(level) : "Level " + level) : ("Level " + level);
  }
/**
 * Counts the bounce and then notifies every DribbleEntity, so all entities react in the same
 * frame.
 */
public void bounce()
  {
    bouncesSinceLevelCreation++;
    for (Entity entity : getEntityList())
      {
        if (entity instanceof DribbleEntity)
          {
            ((DribbleEntity)entity).bounce();
          }
      }
  }
public Random getRandom()
  {
    return rand;
  }
public int getTimesHitThisLevel()
  {
    return timesHitThisLevel;
  }
public void setTimesHitThisLevel(int timesHitThisLevel)
  {
    this.timesHitThisLevel = timesHitThisLevel;
  }
public int getDeathsThisLevel()
  {
    return deathsThisLevel;
  }
public void setDeathsThisLevel(int deathsThisLevel)
  {
    this.deathsThisLevel = deathsThisLevel;
  }
/**
 * Positions go into the unconfirmed list first; only hitCheckpoint moves them into the list that
 * restartLevel(Vector2) uses to remove gumballs.
 */
public void addToLevelCollectedGumballs(Vector2 pos)
  {
    initialLevelCollectedGumballs.add(pos);
  }
/**
 * Confirms all progress since the last checkpoint: the unconfirmed gumballs and defeats are added
 * to the confirmed lists and the unconfirmed lists are emptied.
 */
public void hitCheckpoint()
  {
    levelCollectedGumballs.addAll(initialLevelCollectedGumballs);
    initialLevelCollectedGumballs.clear();
    levelDefeatedEnemies.addAll(initialLevelDefeatedEnemies);
    initialLevelDefeatedEnemies.clear();
  }
/**
 * pos1 is the enemy's spawn position and pos2 is where it was defeated; a null pos2 makes the next
 * checkpoint restart destroy the enemy instead of replaying its death.
 */
public void addToLevelDefeatedEnemies(Vector2 pos1,Vector2 pos2)
  {
    initialLevelDefeatedEnemies.add(new Pair<Vector2, Vector2>(pos1,pos2));
  }
public void tryUnlockNextLevel() //Call this upon level completion. It will properly set the next level to be playable
  {
    // Levels 0–2 advance within the world, and level 3 of world 6 advances to its fifth level;
    // level 3 of any earlier world opens the next world at level 0 and asks endLevel to show world
    // select.
    if (selectedLevel < 3 || (selectedLevel == 3 && selectedWorld == 6))
      {
        if (unlockedLevelsLists.get(selectedWorld).contains(selectedLevel + 1) == false)
          {
            unlockedLevelsLists.get(selectedWorld).add(selectedLevel + 1);
          }
        setSelectedLevel(selectedLevel + 1);
      }
    else if (selectedWorld < 6)
      {
        if (unlockedWorldList.contains(selectedWorld + 1) == false)
          {
            unlockedWorldList.add(selectedWorld + 1);
          }
        if (unlockedLevelsLists.get(selectedWorld + 1).contains(0) == false)
          {
            unlockedLevelsLists.get(selectedWorld + 1).add(0);
          }
        setSelectedWorld(selectedWorld + 1);
        setSelectedLevel(0);
        setLoadWorldSelect(true);
      }
    // Saves the key for the new selection: finishing world 1 level 2 saves "level 7", and
    // finishing world 1 level 3 moves to world 2 level 0 and saves "level 8". If neither branch
    // ran, the current level's key is saved again.
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    preferences.putBoolean("level " + ((selectedWorld * 4) + selectedLevel),true);
    preferences.flush();
  }
/**
 * Adds the world and level only if missing, then saves "level <world * 4 + level>". world must be
 * below 7, because the per-world list is fetched by index.
 */
public void unlockLevel(int level,int world)
  {
    if (unlockedWorldList.contains(world) == false)
      {
        unlockedWorldList.add(world);
      }
    if (unlockedLevelsLists.get(world).contains(level) == false)
      {
        unlockedLevelsLists.get(world).add(level);
      }
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    preferences.putBoolean("level " + ((world * 4) + level),true);
    preferences.flush();
  }
public void unlockLevel(int i) //num = (world * 4) + level
  {
    // Number 28 is the fifth level of world 6, so it bypasses the divide-by-4 mapping, which would
    // give world 7 level 0; for example 13 maps to level 1 of world 3.
    if (i == 28)
      {
        unlockLevel(4,6);
      }
    else
      {
        unlockLevel(i % 4,i / 4);
      }
  }
public boolean isLoadWorldSelect()
  {
    return loadWorldSelect;
  }
public void setLoadWorldSelect(boolean loadWorldSelect)
  {
    this.loadWorldSelect = loadWorldSelect;
  }
public int getGoldenGumballs()
  {
    return goldenGumballs;
  }
public void setGoldenGumballs(int goldenGumballs)
  {
    this.goldenGumballs = goldenGumballs;
  }
/**
 * Offers every skin from index 1 up to, but not including, the last two passive sprites, provided
 * it is not yet owned. It picks one at random, marks it owned and saves "skin <n>". The result is
 * null when no skin in that range is left.
 */
public Sprite getRandomUnlockSpriteAndUnlock()
  {
    List<Sprite> newSkinList = new ArrayList<Sprite>();
    int i;
    for (i = 1;i < DribbleSkins.passiveSprites.length - 2;i++)
      {
        if (skinAttained[i] == false)
          {
            newSkinList.add(DribbleSkins.passiveSprites[i]);
          }
      }
    Sprite returnSprite = null;
    if (newSkinList.size() > 0)
      {
        // The random pick uses the world's shared Random, the same one used to place background
        // shapes.
        int selected = rand.nextInt(newSkinList.size());
        returnSprite = newSkinList.get(selected);
        for (i = 1;i < skinAttained.length - 2;i++)
          {
            if (DribbleSkins.passiveSprites[i] == returnSprite)
              {
                skinAttained[i] = true;
                break;
              }
          }
      }
    if (returnSprite != null)
      {
        Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
        int unlockedSkin = -1;
        for (i = 1;i < DribbleSkins.passiveSprites.length - 2;i++)
          {
            if (DribbleSkins.passiveSprites[i] == returnSprite)
              {
                unlockedSkin = i;
                break;
              }
          }
        preferences.putBoolean("skin " + unlockedSkin,true);
        preferences.flush();
      }
    return returnSprite;
  }
public int getSelectedSkin()
  {
    return selectedSkin;
  }
public void setSelectedSkin(int selectedSkin)
  {
    this.selectedSkin = selectedSkin;
  }
/**
 * The index is not range-checked, so a value outside skinAttained throws
 * ArrayIndexOutOfBoundsException.
 */
public boolean skinLocked(int i)
  {
    return !skinAttained[i];
  }
/**
 * Waits one second on whichever thread runs the slideshow's end action, then loads the selected
 * level; the first-play flag is already saved, so the level itself loads this time.
 */
public void endOpeningCutscene()
  {
    try
      {
        Thread.sleep(1000);
      }
    catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    openingCutsceneViewed = true;
    loadSelectedLevel();
  }
public void endEndingCutscene()
  {
    try
    {
      Thread.sleep(1000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }

    loadMenu(Menu.TITLE, null, null, null);
  }
/**
 * Clamps to 0–99999 and saves at once: adding 20 to 99990 stores 99999, and subtracting past zero
 * stores 0.
 */
public void setGumballs(int gumballs)
  {
    if (gumballs > 99999)
      {
        gumballs = 99999;
      }
    if (gumballs < 0)
      {
        gumballs = 0;
      }
    this.gumballs = gumballs;
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    preferences.putInteger("gumballs",gumballs);
    preferences.flush();
  }
public int getGumballs()
  {
    return gumballs;
  }
public void addGumballs(int gumballs)
  {
    setGumballs(this.gumballs + gumballs);
  }
public void subGumballs(int gumballs)
  {
    setGumballs(this.gumballs - gumballs);
  }
/**
 * Marks the GOLD skin owned in memory and saves the preferences key "skin 12".
 */
public void unlockGolden()
  {
    skinAttained[DribbleSkins.GOLD] = true;
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    preferences.putBoolean("skin 12",true);
    preferences.flush();
  }
/**
 * Marks the OMNI skin owned in memory and saves the preferences key "skin 13".
 */
public void unlockOmnibus()
  {
    skinAttained[DribbleSkins.OMNI] = true;
    Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
    preferences.putBoolean("skin 13",true);
    preferences.flush();
  }
private void startUnPause()
  {
    unpausing = true;
  }
public boolean getUnPausing()
  {
    return unpausing;
  }
/**
 * Returns the field itself, so callers see the list rebuilt on every load and restart path that
 * scans for colliders.
 */
public List<Entity> getPaintDropColliders()
  {
    return paintDropColliders;
  }
/**
 * Forwards to the renderer only when one exists; the renderer is cast to DribbleRenderer, so any
 * other renderer type would throw.
 */
public void gumballGrabbed()
  {
    if (getRenderer() != null)
      {
        ((DribbleRenderer)getRenderer()).gumballGrabbed();
      }
  }
public void pausePushed()
  {
    if (getRenderer() != null)
      {
        ((DribbleRenderer)getRenderer()).pausePushed();
      }
  }
public boolean isGoldenSkinUnlocked()
  {
    return goldenSkinUnlocked;
  }
public void setGoldenSkinUnlocked(boolean goldenSkinUnlocked)
  {
    this.goldenSkinUnlocked = goldenSkinUnlocked;
  }
public boolean isOmnibusSkinUnlocked()
  {
    return omnibusSkinUnlocked;
  }
public void setOmnibusSkinUnlocked(boolean omnibusSkinUnlocked)
  {
    this.omnibusSkinUnlocked = omnibusSkinUnlocked;
  }
public int unlockChain() //0 = None, 1 = Golden, 2 = Omnibus
  {
    // Same checks in the same order as endLevel, so the number matches the unlock screen endLevel
    // chooses.
    if (goldenGumballs >= 28 && skinLocked(DribbleSkins.GOLD))
      {
        return 1;
      }
    else if (omnibusAvailable() == true && skinLocked(DribbleSkins.OMNI))
      {
        return 2;
      }
    else
      {
        return 0;
      }
  }
}
