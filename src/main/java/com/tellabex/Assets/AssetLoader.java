/*
 * Holds the game's textures, sprites, music, sounds, options and level-editor name lists in static
 * fields, so one set serves the whole process and any class reads them directly. Sound objects and
 * groups are created while the class initializes, each recorded in a private list beside its file
 * paths, and those lists are what let the loaders fill or empty every sound by path without naming
 * each field. The calls must come in order: load first, since it creates the manager and the music
 * handler that the other methods dereference, then postload only after the manager has finished
 * the texture queue, since it reads each texture with get. Sound files go through the same manager
 * level by level, and only the five menu paths are kept across disposeSounds.
 */
package com.tellabex.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.FenrelorSound;
import com.fenrelor.GameEngine.SoundGroup;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.Utils.Pair;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleMusicHandler;
import com.tellabex.GameEngine.DribbleMusicTemplate;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameEngine.SurfaceTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Every image, sound, music track and option of the game.
 * <br>
 * load() reads the options, creates the music and queues the textures in assetManager; once the
 * manager has loaded them, postload() builds the sprites, backgrounds, colours and level-editor
 * lists. Sounds are loaded per level: loadSound and loadSoundGroup queue files, loadSounds fills
 * the sound objects from whatever the manager holds, and disposeSounds releases all but the menu
 * sounds. The sound objects are never null; one whose file is not loaded plays nothing.
 */
public class AssetLoader
{
	/**
	 * Null until the first load call, and load treats that null as the sign that one-time setup
	 * has not yet happened. postload, the sprite and background helpers, every sound loader and
	 * disposeSounds all dereference it, so none of them may run before load.
	 */
	public static AssetManager assetManager = null;
	public static boolean loaded = false;

	// Options, saved by OptionsMenu in "Dribble Prefs"
	public static float musicVolume = 1;
	/**
	 * These options and musicVolume are overwritten from the preferences each time load runs, so
	 * the initial values here only hold until then. load's defaults equal these initializers, so a
	 * first run with nothing saved keeps soundVolume 1, sensitivity 0.5, vibration on and music at
	 * 1.
	 */
	public static float soundVolume = 1;
	public static float sensitivity = 0.5f;
	public static boolean canVibrate = true;

	/**
	 * Neither this nor isDisplayingHUD is read from the preferences in load, so both start at true
	 * on every launch unless another class assigns them.
	 */
	public static boolean isPlayingMusic = true;
	public static boolean isDisplayingHUD = true;

	// Tuning
	public static float fullSoundDistance = 100;
	public static float fadeSoundDistance = 300;
	public static int dribbleStickyBallImmunityTimerMax = 5;
	public static float bossNormalAmplitude = 8;
	public static float bossSmallAmplitude = 4;
	public static int bossAttackPauseTimerMax = 150;
	public static float bossHorizontalSpeed = 2;
	public static int bossLaserPauseTimerMax = 120;

	/**
	 * Created directly with new Texture rather than through assetManager, so it is not among the
	 * manager's assets and neither an unload there nor disposeSounds ever releases it.
	 */
	public static Texture wojworksTexture = null;
	/**
	 * Created by postload with libGDX's built-in font, flipped vertically; each postload call
	 * makes a new one and assigns it here.
	 */
	public static BitmapFont debugFont = null;

	/**
	 * Null until postload assigns it; the numbers there are RGBA parts from 0 to 1, so this colour
	 * is red 1, green 0.95, blue 0.85, fully opaque.
	 */
	public static Color menuTextDefaultColor = null;
	public static Color greenTextColor = null;
	/**
	 * One per world, in world order.
	 */
	public static List<Color> menuTextColors = new ArrayList<Color>();

	// Level-editor lists: each name maps to the object a level file or the editor picks by it
	public static List<Pair<String, ?>> spriteList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are BackgroundTemplate objects added by background() in postload's call order:
	 * menuDefaultBackground first, then menuLevelBackground1 to 7, then surreal and final arena.
	 * Like the other lists here it exists from class initialization, so it is never null, only
	 * empty before postload; a reader has to cast the wildcard value back.
	 */
	public static List<Pair<String, ?>> backgroundList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are the DribbleMusicTemplate objects made in load, but postload is what adds them, so
	 * this list stays empty between load and postload even though the tracks already exist.
	 */
	public static List<Pair<String, ?>> musicList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are Integer constants from PaintColorTypes, keyed by the four labels Blank, Blue, Red
	 * and Yellow that postload adds.
	 */
	public static List<Pair<String, ?>> paintColorList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are Integer constants from SurfaceTypes under ten labels, several with spaces such as
	 * Left Moving and End Level, so a lookup must use the label exactly as postload writes it.
	 */
	public static List<Pair<String, ?>> surfaceTypeList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are Integer positions in DribbleSkins.names, each paired with the name at that
	 * position, so reordering that array changes which skin a stored index selects.
	 */
	public static List<Pair<String, ?>> dribbleSkinList = new ArrayList<Pair<String, ?>>();
	/**
	 * Values are Integer constants from CannonTypes under the labels Fire, Sticky, Oil and
	 * Dribble.
	 */
	public static List<Pair<String, ?>> cannonTypeList = new ArrayList<Pair<String, ?>>();

	// Backgrounds
	public static BackgroundTemplate menuDefaultBackground = null;
	/**
	 * One per world, in world order.
	 */
	public static List<BackgroundTemplate> menuLevelBackgrounds = new ArrayList<BackgroundTemplate>();
	/**
	 * menuLevelBackgrounds exists from class initialization and is only filled by postload, while
	 * this field and finalArenaBackground stay null until postload assigns them.
	 */
	public static BackgroundTemplate surrealBackground = null;
	public static BackgroundTemplate finalArenaBackground = null;

	// Music
	public static DribbleMusicHandler musicHandler = null;
	/**
	 * These six tracks are created by load, not postload, because they need the music handler but
	 * no texture; each stays null until load first runs, and later load calls keep the same
	 * objects.
	 */
	public static DribbleMusicTemplate musicMenu = null;
	public static DribbleMusicTemplate musicLoonyLand = null;
	public static DribbleMusicTemplate musicEndLevel = null;
	public static DribbleMusicTemplate musicFinalBoss = null;
	public static DribbleMusicTemplate musicFinalFanfare = null;
	public static DribbleMusicTemplate musicBossDefeat = null;

	// Every sound object is registered here with its files, so these lists come before the sounds.
	private static final List<Pair<FenrelorSound, String>> sounds = new ArrayList<Pair<FenrelorSound, String>>();
	/**
	 * Each entry pairs a group with the very array held in its public Names constant, and
	 * loadSounds walks that array to rebuild the group's members, so the paths a level queues
	 * through loadSoundGroup and the paths read back are the same strings.
	 */
	private static final List<Pair<SoundGroup, String[]>> soundGroups = new ArrayList<Pair<SoundGroup, String[]>>();
	/**
	 * Paths of the sounds that survive disposeSounds. Lookups go through List.contains, which
	 * compares with String.equals, so any registered sound or loaded file with one of these paths
	 * is kept too.
	 */
	private static final List<String> menuSoundFiles = new ArrayList<String>();

	// Menu sounds, which also play in levels (pausing)
	public static FenrelorSound soundUISelect = menuSound("data/sounds/ui_select.wav");
	/**
	 * Each menuSound call records the path in menuSoundFiles and then registers the sound in
	 * sounds like any other, so these five are in both lists; that double entry is how
	 * disposeSounds tells them apart.
	 */
	public static FenrelorSound soundUICancel = menuSound("data/sounds/ui_cancel.wav");
	public static FenrelorSound soundUnlockSkin = menuSound("data/sounds/unlock_skin.wav");
	public static FenrelorSound soundUIPausing = menuSound("data/sounds/ui_pausing.wav");
	public static FenrelorSound soundUIUnpausing = menuSound("data/sounds/ui_unpausing.wav");

	// Level sounds, queued by the entities' loadRelevantSounds
	public static final String soundFileBossBombDropv1 = "data/sounds/boss_bomb_drop.wav";
	/**
	 * The public path constant and the sound object are built from one string, so the path an
	 * entity queues through loadSound is exactly the key loadSounds checks with isLoaded before
	 * filling this object.
	 */
	public static FenrelorSound soundBossBombDrop = sound(soundFileBossBombDropv1);
	/**
	 * The same pattern repeats for every sound below: a path constant, then a field registered
	 * with it, and the registration order here is the order in which loadSounds and disposeSounds
	 * visit them.
	 */
	public static final String soundFileBossBombExplodev1 = "data/sounds/boss_bomb_explode.wav";
	public static FenrelorSound soundBossBombExplode = sound(soundFileBossBombExplodev1);
	public static final String soundFileBossBombFusev1 = "data/sounds/boss_bomb_fuse.wav";
	public static FenrelorSound soundBossBombFuse = sound(soundFileBossBombFusev1);
	public static final String soundFileBossFistChainDropv1 = "data/sounds/boss_fist_chain_drop.wav";
	public static FenrelorSound soundBossFistChainDrop = sound(soundFileBossFistChainDropv1);
	public static final String soundFileBossFistChainUpv1 = "data/sounds/boss_fist_chain_up.wav";
	public static FenrelorSound soundBossFistChainUp = sound(soundFileBossFistChainUpv1);
	public static final String soundFileBossFistPoundv1 = "data/sounds/boss_fist_pound.wav";
	public static FenrelorSound soundBossFistPound = sound(soundFileBossFistPoundv1);
	public static final String soundFileBossLaserChargev1 = "data/sounds/boss_laser_charge.wav";
	public static FenrelorSound soundBossLaserCharge = sound(soundFileBossLaserChargev1);
	public static final String soundFileBossLaserFirev1 = "data/sounds/boss_laser_fire.wav";
	public static FenrelorSound soundBossLaserFire = sound(soundFileBossLaserFirev1);
	public static final String soundFileBossMissileExplodev1 = "data/sounds/boss_missile_explode.wav";
	public static FenrelorSound soundBossMissileExplode = sound(soundFileBossMissileExplodev1);
	public static final String soundFileBossMissileLaunchv1 = "data/sounds/boss_missile_launch.wav";
	public static FenrelorSound soundBossMissileLaunch = sound(soundFileBossMissileLaunchv1);
	public static final String soundFileBossPoundv1 = "data/sounds/boss_pound.wav";
	public static FenrelorSound soundBossPound = sound(soundFileBossPoundv1);
	public static final String soundFileBossPoundTelegraphv1 = "data/sounds/boss_pound_telegraph.wav";
	public static FenrelorSound soundBossPoundTelegraph = sound(soundFileBossPoundTelegraphv1);
	public static final String soundFileBossPoundWhooshv1 = "data/sounds/boss_pound_whoosh.wav";
	public static FenrelorSound soundBossPoundWhoosh = sound(soundFileBossPoundWhooshv1);
	public static final String soundFileBossWeaponDrawv1 = "data/sounds/boss_weapon_draw.wav";
	public static FenrelorSound soundBossWeaponDraw = sound(soundFileBossWeaponDrawv1);
	/**
	 * A constant's name need not mirror its field's wording, as with this pair; only the path
	 * string ties the constant to its sound object.
	 */
	public static final String soundFileEndBalloonDrumroll = "data/sounds/end_balloon_drumroll.wav";
	public static FenrelorSound soundDrumroll = sound(soundFileEndBalloonDrumroll);
	public static final String soundFileEnemyFirev1 = "data/sounds/enemy_fire.wav";
	public static FenrelorSound soundEnemyFire = sound(soundFileEnemyFirev1);
	public static final String soundFileGameShowRight = "data/sounds/game_show_right.wav";
	public static FenrelorSound soundGameShowRight = sound(soundFileGameShowRight);
	public static final String soundFileGameShowRightVer2 = "data/sounds/game_show_right2.wav";
	public static FenrelorSound soundGameShowRight2 = sound(soundFileGameShowRightVer2);
	public static final String soundFileGameShowWrong = "data/sounds/game_show_wrong.wav";
	public static FenrelorSound soundGameShowWrong = sound(soundFileGameShowWrong);
	public static final String soundFilePlayerDeath = "data/sounds/player_death.wav";
	public static FenrelorSound soundPlayerDeath = sound(soundFilePlayerDeath);
	/**
	 * The underwater death sound is a separate file and object; it is filled only if its own path
	 * was queued and loaded, whatever happened to the plain death sound.
	 */
	public static final String soundFilePlayerDeathUnderWater = "data/sounds/player_death_underwater.wav";
	public static FenrelorSound soundPlayerDeathUnderwater = sound(soundFilePlayerDeathUnderWater);
	public static final String soundFileWaterfall = "data/sounds/waterfall.wav";
	public static FenrelorSound soundWaterfall = sound(soundFileWaterfall);

	// Level sound groups; one is played at random
	public static final String[] sndGrpBalloonPoppingNames = {"data/sounds/balloon_popping.wav"};
	/**
	 * Every group in this section lists one file, so after loadSounds a group holds one sound if
	 * that file is loaded and none if it is not. Adding more paths to a Names array gives that
	 * group more members to choose among, with no other change needed.
	 */
	public static SoundGroup sndGrpBalloonPopping = group(sndGrpBalloonPoppingNames);
	public static final String[] sndGrpCannonFireLightingOilNames = {"data/sounds/cannon_fire_lighting_oil.wav"};
	public static SoundGroup sndGrpCannonFireLightingOil = group(sndGrpCannonFireLightingOilNames);
	public static final String[] sndGrpCannonGooeySplatteringNames = {"data/sounds/cannon_gooey_splattering.wav"};
	public static SoundGroup sndGrpCannonGooeySplattering = group(sndGrpCannonGooeySplatteringNames);
	public static final String[] sndGrpCannonLoadingPlayerNames = {"data/sounds/cannon_loading_player.wav"};
	public static SoundGroup sndGrpCannonLoadingPlayer = group(sndGrpCannonLoadingPlayerNames);
	public static final String[] sndGrpCannonOilSplatteringNames = {"data/sounds/cannon_oil_splattering.wav"};
	public static SoundGroup sndGrpCannonOilSplattering = group(sndGrpCannonOilSplatteringNames);
	public static final String[] sndGrpCannonShootingFireballNames = {"data/sounds/cannon_shooting_fireball.wav"};
	public static SoundGroup sndGrpCannonShootingFireball = group(sndGrpCannonShootingFireballNames);
	public static final String[] sndGrpCannonShootingGooeyballNames = {"data/sounds/cannon_shooting_gooeyball.wav"};
	public static SoundGroup sndGrpCannonShootingGooeyball = group(sndGrpCannonShootingGooeyballNames);
	public static final String[] sndGrpCannonShootingOilballNames = {"data/sounds/cannon_shooting_oilball.wav"};
	public static SoundGroup sndGrpCannonShootingOilball = group(sndGrpCannonShootingOilballNames);
	public static final String[] sndGrpCannonShootingPlayerNames = {"data/sounds/cannon_shooting_player.wav"};
	public static SoundGroup sndGrpCannonShootingPlayer = group(sndGrpCannonShootingPlayerNames);
	public static final String[] sndGrpCloudPlatformDissappearNames = {"data/sounds/cloud_platform_disappear.wav"};
	public static SoundGroup sndGrpCloudPlatformDissappear = group(sndGrpCloudPlatformDissappearNames);
	public static final String[] sndGrpCloudPlatformWeakerNames = {"data/sounds/cloud_platform_weaker.wav"};
	public static SoundGroup sndGrpCloudPlatformWeaker = group(sndGrpCloudPlatformWeakerNames);
	public static final String[] sndGrpCushionSpikesDownNames = {"data/sounds/cushion_spikes_down.wav"};
	public static SoundGroup sndGrpCushionSpikesDown = group(sndGrpCushionSpikesDownNames);
	public static final String[] sndGrpCushionSpikesUpNames = {"data/sounds/cushion_spikes_up.wav"};
	public static SoundGroup sndGrpCushionSpikesUp = group(sndGrpCushionSpikesUpNames);
	public static final String[] sndGrpEndBalloonExplodingNames = {"data/sounds/end_balloon_exploding.wav"};
	public static SoundGroup sndGrpEndBalloonExploding = group(sndGrpEndBalloonExplodingNames);
	public static final String[] sndGrpEndBalloonPumpingNames = {"data/sounds/end_balloon_pumping.wav"};
	public static SoundGroup sndGrpEndBalloonPumping = group(sndGrpEndBalloonPumpingNames);
	public static final String[] sndGrpGoldenGumballNames = {"data/sounds/golden_gumball.wav"};
	public static SoundGroup sndGrpGoldenGumball = group(sndGrpGoldenGumballNames);
	public static final String[] sndGrpMattressBounceLongNames = {"data/sounds/mattress_bounce_long.wav"};
	public static SoundGroup sndGrpMattressBounceLong = group(sndGrpMattressBounceLongNames);
	public static final String[] sndGrpMattressBounceShortNames = {"data/sounds/mattress_bounce_short.wav"};
	public static SoundGroup sndGrpMattressBounceShort = group(sndGrpMattressBounceShortNames);
	public static final String[] sndGrpPaintDrippingNames = {"data/sounds/paint_dripping.wav"};
	public static SoundGroup sndGrpPaintDripping = group(sndGrpPaintDrippingNames);
	public static final String[] sndGrpPlayerBouncingNames = {"data/sounds/player_bouncing.wav"};
	public static SoundGroup sndGrpPlayerBouncing = group(sndGrpPlayerBouncingNames);
	public static final String[] sndGrpPlayerBouncingRubberNames = {"data/sounds/player_bouncing_rubber.wav"};
	public static SoundGroup sndGrpPlayerBouncingRubber = group(sndGrpPlayerBouncingRubberNames);
	public static final String[] sndGrpPlayerCollectGumballNames = {"data/sounds/player_collect_gumball.wav"};
	public static SoundGroup sndGrpPlayerCollectGumball = group(sndGrpPlayerCollectGumballNames);
	public static final String[] sndGrpPlayerDestroyingRockNames = {"data/sounds/player_destroying_rock.wav"};
	public static SoundGroup sndGrpPlayerDestroyingRock = group(sndGrpPlayerDestroyingRockNames);
	public static final String[] sndGrpPlayerEnteringCottonCandyNames = {"data/sounds/player_entering_cotton_candy.wav"};
	public static SoundGroup sndGrpPlayerEnteringCottonCandy = group(sndGrpPlayerEnteringCottonCandyNames);
	public static final String[] sndGrpPlayerGrabbingVineNames = {"data/sounds/player_grabbing_vine.wav"};
	public static SoundGroup sndGrpPlayerGrabbingVine = group(sndGrpPlayerGrabbingVineNames);
	public static final String[] sndGrpPlayerHitNames = {"data/sounds/player_hit.wav"};
	public static SoundGroup sndGrpPlayerHit = group(sndGrpPlayerHitNames);
	public static final String[] sndGrpPlayerHitUnderwaterNames = {"data/sounds/player_hit_underwater.wav"};
	public static SoundGroup sndGrpPlayerHitUnderwater = group(sndGrpPlayerHitUnderwaterNames);
	public static final String[] sndGrpPlayerHittingBongoNames = {"data/sounds/player_hitting_bongo.wav"};
	public static SoundGroup sndGrpPlayerHittingBongo = group(sndGrpPlayerHittingBongoNames);
	public static final String[] sndGrpPlayerHittingCushionNames = {"data/sounds/player_hitting_cushion.wav"};
	public static SoundGroup sndGrpPlayerHittingCushion = group(sndGrpPlayerHittingCushionNames);
	public static final String[] sndGrpPlayerLeavingCottonCandyNames = {"data/sounds/player_leaving_cotton_candy.wav"};
	public static SoundGroup sndGrpPlayerLeavingCottonCandy = group(sndGrpPlayerLeavingCottonCandyNames);
	public static final String[] sndGrpPlayerMovingInCottonCandyNames = {"data/sounds/player_moving_in_cotton_candy.wav"};
	public static SoundGroup sndGrpPlayerMovingInCottonCandy = group(sndGrpPlayerMovingInCottonCandyNames);
	public static final String[] sndGrpPlayerStickingToGooWallNames = {"data/sounds/player_sticking_to_goo_wall.wav"};
	public static SoundGroup sndGrpPlayerStickingToGooWall = group(sndGrpPlayerStickingToGooWallNames);
	public static final String[] sndGrpPlayerSwimmingNames = {"data/sounds/player_swimming.wav"};
	public static SoundGroup sndGrpPlayerSwimming = group(sndGrpPlayerSwimmingNames);
	public static final String[] sndGrpPlayerUnstickingFromGooWallNames = {"data/sounds/player_unsticking_from_goo_wall.wav"};
	public static SoundGroup sndGrpPlayerUnstickingFromGooWall = group(sndGrpPlayerUnstickingFromGooWallNames);
	public static final String[] sndGrpPlayerWhooshLargeNames = {"data/sounds/player_whoosh_large.wav"};
	public static SoundGroup sndGrpPlayerWhooshLarge = group(sndGrpPlayerWhooshLargeNames);
	public static final String[] sndGrpPlayerWhooshSmallNames = {"data/sounds/player_whoosh_small.wav"};
	public static SoundGroup sndGrpPlayerWhooshSmall = group(sndGrpPlayerWhooshSmallNames);
	public static final String[] sndGrpRobotDeathNames = {"data/sounds/robot_death.wav"};
	public static SoundGroup sndGrpRobotDeath = group(sndGrpRobotDeathNames);
	/**
	 * The two robot hit entries are separate groups of one file each, not one group of two, so
	 * each plays only its own file and each must be queued on its own.
	 */
	public static final String[] sndGrpRobotTakeHit1Names = {"data/sounds/robot_take_hit1.wav"};
	public static SoundGroup sndGrpRobotTakeHit1 = group(sndGrpRobotTakeHit1Names);
	public static final String[] sndGrpRobotTakeHit2Names = {"data/sounds/robot_take_hit2.wav"};
	public static SoundGroup sndGrpRobotTakeHit2 = group(sndGrpRobotTakeHit2Names);
	public static final String[] sndGrpSignTurningNames = {"data/sounds/sign_turning.wav"};
	public static SoundGroup sndGrpSignTurning = group(sndGrpSignTurningNames);
	public static final String[] sndGrpSplashIntoWaterNames = {"data/sounds/splash_into_water.wav"};
	public static SoundGroup sndGrpSplashIntoWater = group(sndGrpSplashIntoWaterNames);
	public static final String[] sndGrpSplashOutOfWaterNames = {"data/sounds/splash_out_of_water.wav"};
	public static SoundGroup sndGrpSplashOutOfWater = group(sndGrpSplashOutOfWaterNames);
	// Queued by the teleporters, but nothing plays it, so it has no group.
	public static final String[] sndGrpTeleport1Names = {"data/sounds/teleport1.wav"};
	public static final String[] sndGrpTeleport2Names = {"data/sounds/teleport2.wav"};
	public static SoundGroup sndGrpTeleport2 = group(sndGrpTeleport2Names);
	public static final String[] sndGrpTeleport3Names = {"data/sounds/teleport3.wav"};
	public static SoundGroup sndGrpTeleport3 = group(sndGrpTeleport3Names);
	public static final String[] sndGrpTorpedoExplodingNames = {"data/sounds/torpedo_exploding.wav"};
	public static SoundGroup sndGrpTorpedoExploding = group(sndGrpTorpedoExplodingNames);
	public static final String[] sndGrpTorpedoLaunchingNames = {"data/sounds/torpedo_launching.wav"};
	public static SoundGroup sndGrpTorpedoLaunching = group(sndGrpTorpedoLaunchingNames);
	public static final String[] sndGrpTrashBagPoppingNames = {"data/sounds/trash_bag_popping.wav"};
	public static SoundGroup sndGrpTrashBagPopping = group(sndGrpTrashBagPoppingNames);
	public static final String[] sndGrpTrashBurstingNames = {"data/sounds/trash_bursting.wav"};
	public static SoundGroup sndGrpTrashBursting = group(sndGrpTrashBurstingNames);
	public static final String[] sndGrpTrashCanLidHitNames = {"data/sounds/trash_can_lid_hit.wav"};
	public static SoundGroup sndGrpTrashCanLidHit = group(sndGrpTrashCanLidHitNames);
	public static final String[] sndGrpTrashRumblingNames = {"data/sounds/trash_rumbling.wav"};
	public static SoundGroup sndGrpTrashRumbling = group(sndGrpTrashRumblingNames);

	// Volume factors, multiplied with soundVolume
	public static float vlmBalloonPopping = 1;
	/**
	 * Every factor starts at 1, so until another class changes one, a sound plays at soundVolume
	 * alone; for example soundVolume 0.5 times a factor of 1 gives 0.5, and a factor of 0.5 would
	 * halve that to 0.25.
	 */
	public static float vlmBossBombDrop = 1;
	public static float vlmBossBombExplode = 1;
	public static float vlmBossFistChainDrop = 1;
	public static float vlmBossFistChainUp = 1;
	public static float vlmBossFistPound = 1;
	public static float vlmBossLaserCharge = 1;
	public static float vlmBossLaserFire = 1;
	public static float vlmBossMissileExplode = 1;
	public static float vlmBossMissileLaunch = 1;
	public static float vlmBossPound = 1;
	public static float vlmBossPoundTelegraph = 1;
	public static float vlmBossPoundWhoosh = 1;
	public static float vlmBossWeaponDraw = 1;
	public static float vlmCannonFireLightingOil = 1;
	public static float vlmCannonGooeySplattering = 1;
	public static float vlmCannonLoadingPlayer = 1;
	public static float vlmCannonOilSplattering = 1;
	public static float vlmCannonShootingFireball = 1;
	public static float vlmCannonShootingGooeyball = 1;
	public static float vlmCannonShootingOilball = 1;
	public static float vlmCannonShootingPlayer = 1;
	public static float vlmCloudPlatformDissappear = 1;
	public static float vlmCloudPlatformWeaker = 1;
	public static float vlmCushionSpikesDown = 1;
	public static float vlmCushionSpikesUp = 1;
	public static float vlmEndBalloonExploding = 1;
	public static float vlmEndBalloonPumping = 1;
	public static float vlmEnemyFire = 1;
	public static float vlmGameShowRight = 1;
	public static float vlmGameShowRight2 = 1;
	public static float vlmGameShowWrong = 1;
	public static float vlmGoldenGumball = 1;
	public static float vlmMattressBounceLong = 1;
	public static float vlmMattressBounceShort = 1;
	public static float vlmPaintDripping = 1;
	public static float vlmPlayerBouncing = 1;
	public static float vlmPlayerBouncingRubber = 1;
	public static float vlmPlayerCollectGumball = 1;
	public static float vlmPlayerDeath = 1;
	public static float vlmPlayerDeathUnderwater = 1;
	public static float vlmPlayerDestroyingRock = 1;
	public static float vlmPlayerEnteringCottonCandy = 1;
	public static float vlmPlayerGrabbingVine = 1;
	public static float vlmPlayerHit = 1;
	public static float vlmPlayerHitUnderwater = 1;
	public static float vlmPlayerHittingBongo = 1;
	public static float vlmPlayerHittingCushion = 1;
	public static float vlmPlayerLeavingCottonCandy = 1;
	public static float vlmPlayerMovingInCottonCandy = 1;
	public static float vlmPlayerStickingToGooWall = 1;
	public static float vlmPlayerSwimming = 1;
	public static float vlmPlayerUnstickingFromGooWall = 1;
	public static float vlmPlayerWhooshLarge = 1;
	public static float vlmPlayerWhooshSmall = 1;
	public static float vlmRobotDeath = 1;
	public static float vlmRobotTakeHit1 = 1;
	public static float vlmRobotTakeHit2 = 1;
	public static float vlmSignTurning = 1;
	public static float vlmSplashIntoWater = 1;
	public static float vlmSplashOutOfWater = 1;
	public static float vlmTeleport2 = 1;
	public static float vlmTeleport3 = 1;
	public static float vlmTorpedoExploding = 1;
	public static float vlmTorpedoLaunching = 1;
	public static float vlmTrashBagPopping = 1;
	public static float vlmTrashBursting = 1;
	public static float vlmTrashCanLidHit = 1;
	public static float vlmTrashRumbling = 1;
	public static float vlmUnlockSkin = 1;
	public static float vlmWaterfall = 1;

	// Sprites, frames side by side in one texture
	public static Sprite spriteDribble = null;
	/**
	 * Like every sprite field in this block, this stays null until postload assigns it, so drawing
	 * code can only use these once the textures have loaded and postload has run.
	 */
	public static Sprite spriteDribbleBaseball = null;
	public static Sprite spriteDribbleBasketball = null;
	public static Sprite spriteDribbleBowlingball = null;
	public static Sprite spriteDribbleBot = null;
	public static Sprite spriteDribbleEyeball = null;
	public static Sprite spriteDribbleGlobe = null;
	public static Sprite spriteDribbleSunglasses = null;
	public static Sprite spriteDribbleSmiley = null;
	public static Sprite spriteDribbleSnowman = null;
	public static Sprite spriteDribbleTennisball = null;
	public static Sprite spriteDribbleWatermelon = null;
	public static Sprite spriteDribbleGold = null;
	public static Sprite spriteDribbleOmni = null;
	public static Sprite spriteDribbleGray = null;
	public static Sprite spriteDribbleBaseballGray = null;
	public static Sprite spriteDribbleBasketballGray = null;
	public static Sprite spriteDribbleBowlingballGray = null;
	public static Sprite spriteDribbleBotGray = null;
	public static Sprite spriteDribbleEyeballGray = null;
	public static Sprite spriteDribbleGlobeGray = null;
	public static Sprite spriteDribbleSunglassesGray = null;
	public static Sprite spriteDribbleSmileyGray = null;
	public static Sprite spriteDribbleSnowmanGray = null;
	public static Sprite spriteDribbleTennisballGray = null;
	public static Sprite spriteDribbleWatermelonGray = null;
	public static Sprite spriteDribbleGoldGray = null;
	public static Sprite spriteDribbleOmniGray = null;
	public static Sprite spriteDribbleIntro = null;
	public static Sprite spriteDribbleBaseballIntro = null;
	public static Sprite spriteDribbleBasketballIntro = null;
	public static Sprite spriteDribbleBowlingballIntro = null;
	public static Sprite spriteDribbleBotIntro = null;
	public static Sprite spriteDribbleEyeballIntro = null;
	public static Sprite spriteDribbleGlobeIntro = null;
	public static Sprite spriteDribbleSunglassesIntro = null;
	public static Sprite spriteDribbleSmileyIntro = null;
	public static Sprite spriteDribbleSnowmanIntro = null;
	public static Sprite spriteDribbleTennisballIntro = null;
	public static Sprite spriteDribbleWatermelonIntro = null;
	public static Sprite spriteDribbleGoldIntro = null;
	public static Sprite spriteDribbleOmniIntro = null;
	public static Sprite spriteDribbleCircle = null;
	public static Sprite spriteHealth = null;
	public static Sprite spriteGumballUI = null;
	public static Sprite spriteGoldenGumballUI = null;
	public static Sprite spriteGoldenGumballMissing = null;
	public static Sprite spritePause = null;
	public static Sprite spritePlay = null;
	public static Sprite spritePauseBackground = null;
	public static Sprite spriteLoading = null;
	public static Sprite spriteTextLetters = null;
	public static Sprite spriteTextNumbers = null;
	public static Sprite spriteTitle = null;
	public static Sprite spriteMenuBackButton = null;
	public static Sprite spriteMenuOptionsButton = null;
	public static Sprite spriteMenuSkinsButton = null;
	public static Sprite spriteMenuBuyButton = null;
	public static Sprite spriteCheckbox = null;
	public static Sprite spriteScale = null;
	public static Sprite spriteSlider = null;
	public static Sprite spriteLockedWorld = null;
	public static Sprite spriteWorldSelect1 = null;
	public static Sprite spriteWorldSelect2 = null;
	public static Sprite spriteWorldSelect3 = null;
	public static Sprite spriteWorldSelect4 = null;
	public static Sprite spriteWorldSelect5 = null;
	public static Sprite spriteWorldSelect6 = null;
	public static Sprite spriteWorldSelect7 = null;
	public static Sprite spriteSlideCircle = null;
	public static Sprite spriteOpeningCutscene1 = null;
	public static Sprite spriteOpeningCutscene1b = null;
	public static Sprite spriteOpeningCutscene2 = null;
	public static Sprite spriteOpeningCutscene2b = null;
	public static Sprite spriteOpeningCutscene3 = null;
	public static Sprite spriteOpeningCutscene3b = null;
	public static Sprite spriteOpeningCutscene4 = null;
	public static Sprite spriteOpeningCutscene4b = null;
	public static Sprite spriteOpeningCutscene5 = null;
	public static Sprite spriteOpeningCutscene6 = null;
	public static Sprite spriteOpeningCutscene7 = null;
	public static Sprite spriteCutsceneBot = null;
	public static Sprite spriteEndingCutscene1 = null;
	public static Sprite spriteEndingCutscene2 = null;
	public static Sprite spriteEndingCutscene3 = null;
	public static Sprite spriteEndingCutscene4 = null;
	public static Sprite spriteEndingCutscene5 = null;
	public static Sprite spriteEndingCutscene6 = null;
	public static Sprite spriteEndingCutscene7 = null;
	public static Sprite spriteEndingCutscene8 = null;
	public static Sprite spriteBlack = null;
	public static Sprite spriteWhite = null;
	public static Sprite spriteGreen = null;
	public static Sprite spriteBalloon = null;
	public static Sprite spriteBalloonPop = null;
	public static Sprite spriteBattleGate = null;
	public static Sprite spriteBattleGateNumbers = null;
	public static Sprite spriteBizBot1 = null;
	public static Sprite spriteBizBot2 = null;
	public static Sprite spriteBizBot3 = null;
	public static Sprite spriteBizBotJumping = null;
	public static Sprite spriteBizBotSpikey = null;
	public static Sprite spriteBizBotTurret = null;
	public static Sprite spriteBizBotShot = null;
	public static Sprite spriteBizBotMissile = null;
	public static Sprite spriteBizBotParticle1 = null;
	public static Sprite spriteBizBotParticle2 = null;
	public static Sprite spriteBizBotParticle3 = null;
	public static Sprite spriteMissileBubbles = null;
	public static Sprite spriteMissileDeathParticles = null;
	public static Sprite spriteMissileExplosion = null;
	public static Sprite spriteMissileSpawner = null;
	public static Sprite spriteBizTank1 = null;
	public static Sprite spriteBizTank2 = null;
	public static Sprite spriteBizTank3 = null;
	public static Sprite spriteBizTankDead = null;
	public static Sprite spriteBizTankCannon = null;
	public static Sprite spriteBomb = null;
	public static Sprite spriteBombExploding = null;
	public static Sprite spriteBossBot = null;
	public static Sprite spriteBossBotIntro = null;
	public static Sprite spriteBossBotFireText = null;
	public static Sprite spriteBossBotBombText = null;
	public static Sprite spriteBossBotMissileText = null;
	public static Sprite spriteBossBotLaserText = null;
	public static Sprite spriteBossBotFistText = null;
	public static Sprite spriteBossBotHat = null;
	public static Sprite spriteBossBotWeakness = null;
	public static Sprite spriteBossPounding = null;
	public static Sprite spriteBossWeak = null;
	public static Sprite spriteBossMissile = null;
	public static Sprite spriteBossMissileExploding = null;
	public static Sprite spriteBossMissileParticle = null;
	public static Sprite spriteFireParticle = null;
	public static Sprite spriteFist = null;
	public static Sprite spriteFistChain = null;
	public static Sprite spriteLaserGun = null;
	public static Sprite spriteLaserBeam = null;
	public static Sprite spriteLaser = null;
	public static Sprite spriteFinalArenaPlatform = null;
	public static Sprite spriteFinalArenaCage = null;
	public static Sprite spriteSpikeBizHQWallBackground = null;
	public static Sprite spriteSpikeBizHQWallEdge = null;
	public static Sprite spriteDribbleFriend = null;
	public static Sprite spriteDribbleFriendHappy = null;
	public static Sprite spriteCheckpoint = null;
	public static Sprite spriteCloudPlatform = null;
	public static Sprite spriteCloudParticle = null;
	public static Sprite spriteCottonCandyWall = null;
	public static Sprite spriteCottonCandyEdge = null;
	public static Sprite spriteCottonCandyParticle = null;
	public static Sprite spriteCrankyCouch = null;
	public static Sprite spriteCrankyCouchCushion = null;
	public static Sprite spriteCrumblyWall = null;
	public static Sprite spriteCrumblyWallParticle1 = null;
	public static Sprite spriteCrumblyWallParticle2 = null;
	public static Sprite spriteCrumblyWallParticle3 = null;
	public static Sprite spriteEndPump = null;
	public static Sprite spriteEndBalloon = null;
	public static Sprite spriteEndBalloonParticles = null;
	public static Sprite spriteEndBalloonPop = null;
	public static Sprite spritePumpIt = null;
	public static Sprite spriteLevelEndTile = null;
	public static Sprite spriteLevelEndTransition = null;
	public static Sprite spriteFire = null;
	public static Sprite spriteFirespawn = null;
	public static Sprite spriteFireball = null;
	public static Sprite spriteStickyBall = null;
	public static Sprite spriteOilBall = null;
	public static Sprite spriteFireCannon = null;
	public static Sprite spriteStickyCannon = null;
	public static Sprite spriteOilCannon = null;
	public static Sprite spriteDribbleCannon = null;
	public static Sprite spriteStickyWall = null;
	public static Sprite spriteOilWall = null;
	public static Sprite spriteStickyParticle = null;
	public static Sprite spriteGoldenGumball = null;
	public static Sprite spriteGumball = null;
	public static Sprite spriteGumballParticle = null;
	public static Sprite spriteGumballMachineTop = null;
	public static Sprite spriteGumballMachineBottom = null;
	public static Sprite spriteSkinParticle = null;
	public static Sprite spriteMattress = null;
	public static Sprite spritePillow = null;
	public static Sprite spritePaintBongos = null;
	public static Sprite spritePaintGate = null;
	public static Sprite spritePaintGateLights = null;
	public static Sprite spritePaintdropBlue = null;
	public static Sprite spritePaintdropRed = null;
	public static Sprite spritePaintdropYellow = null;
	public static Sprite spritePaintfall = null;
	public static Sprite spritePaintWater = null;
	public static Sprite spritePaintWaterEdge1 = null;
	public static Sprite spritePaintWaterEdge2 = null;
	public static Sprite spritePaintWaterEdge3 = null;
	public static Sprite spriteWaterWallBackground = null;
	public static Sprite spriteWaterWallEdge = null;
	public static Sprite spriteWaterParticle = null;
	public static Sprite spriteQuickSandWallBackground = null;
	public static Sprite spriteQuickSandWallEdge = null;
	public static Sprite spriteSpikeWallBackground = null;
	public static Sprite spriteSpikeWallEdge = null;
	public static Sprite spriteVortex = null;
	public static Sprite spriteWallBackground = null;
	public static Sprite spriteWallEdge = null;
	public static Sprite spriteSlimeFall = null;
	public static Sprite spriteWindParticle = null;
	public static Sprite spriteWallParticle = null;
	public static Sprite spriteSurrealStatue1 = null;
	public static Sprite spriteBackgroundArrow = null;
	public static Sprite spriteTeleportingVoid = null;
	public static Sprite spriteWarp = null;
	public static Sprite spriteTrashBag = null;
	public static Sprite spriteTrashParticles = null;
	public static Sprite spriteTrashLid = null;
	public static Sprite spriteTrashPile = null;
	public static Sprite spriteTrashPipe = null;
	public static Sprite spriteTrashcan = null;
	public static Sprite spriteTutorialSign = null;
	public static Sprite spriteVine = null;

	/**
	 * Queued in this order by load. Every path postload passes to sprite() or background() has to
	 * appear here exactly as written, since assetManager.get throws for a file it has not loaded;
	 * a listed file that postload never reads is still loaded and kept.
	 */
	private static final String[] textureFiles = {
		"data/sprites/dribble.png",
		"data/sprites/dribble_baseball.png",
		"data/sprites/dribble_basketball.png",
		"data/sprites/dribble_bowlingball.png",
		"data/sprites/dribble_bot.png",
		"data/sprites/dribble_eyeball.png",
		"data/sprites/dribble_globe.png",
		"data/sprites/dribble_sunglasses.png",
		"data/sprites/dribble_smiley.png",
		"data/sprites/dribble_snowman.png",
		"data/sprites/dribble_tennisball.png",
		"data/sprites/dribble_watermelon.png",
		"data/sprites/dribble_gold.png",
		"data/sprites/dribble_omni.png",
		"data/sprites/dribble_gray.png",
		"data/sprites/dribble_baseball_gray.png",
		"data/sprites/dribble_basketball_gray.png",
		"data/sprites/dribble_bowlingball_gray.png",
		"data/sprites/dribble_bot_gray.png",
		"data/sprites/dribble_eyeball_gray.png",
		"data/sprites/dribble_globe_gray.png",
		"data/sprites/dribble_sunglasses_gray.png",
		"data/sprites/dribble_smiley_gray.png",
		"data/sprites/dribble_snowman_gray.png",
		"data/sprites/dribble_tennisball_gray.png",
		"data/sprites/dribble_watermelon_gray.png",
		"data/sprites/dribble_gold_gray.png",
		"data/sprites/dribble_omni_gray.png",
		"data/sprites/dribble_intro.png",
		"data/sprites/dribble_baseball_intro.png",
		"data/sprites/dribble_basketball_intro.png",
		"data/sprites/dribble_bowlingball_intro.png",
		"data/sprites/dribble_bot_intro.png",
		"data/sprites/dribble_eyeball_intro.png",
		"data/sprites/dribble_globe_intro.png",
		"data/sprites/dribble_sunglasses_intro.png",
		"data/sprites/dribble_smiley_intro.png",
		"data/sprites/dribble_snowman_intro.png",
		"data/sprites/dribble_tennisball_intro.png",
		"data/sprites/dribble_watermelon_intro.png",
		"data/sprites/dribble_gold_intro.png",
		"data/sprites/dribble_omni_intro.png",
		"data/sprites/dribble_circle.png",
		"data/sprites/health.png",
		"data/sprites/gumball_ui.png",
		"data/sprites/golden_gumball_ui.png",
		"data/sprites/golden_gumball_missing.png",
		"data/sprites/pause.png",
		"data/sprites/play.png",
		"data/sprites/pause_background.png",
		"data/sprites/loading.png",
		"data/sprites/text_letters.png",
		"data/sprites/text_numbers.png",
		"data/sprites/title.png",
		"data/sprites/menu_back_button.png",
		"data/sprites/menu_options_button.png",
		"data/sprites/menu_skins_button.png",
		"data/sprites/menu_buy_button.png",
		"data/sprites/checkbox.png",
		"data/sprites/scale.png",
		"data/sprites/slider.png",
		"data/sprites/locked_world.png",
		"data/sprites/world_select1.png",
		"data/sprites/world_select2.png",
		"data/sprites/world_select3.png",
		"data/sprites/world_select4.png",
		"data/sprites/world_select5.png",
		"data/sprites/world_select6.png",
		"data/sprites/world_select7.png",
		"data/sprites/slide_circle.png",
		"data/sprites/opening_cutscene1.png",
		"data/sprites/opening_cutscene1b.png",
		"data/sprites/opening_cutscene2.png",
		"data/sprites/opening_cutscene2b.png",
		"data/sprites/opening_cutscene3.png",
		"data/sprites/opening_cutscene3b.png",
		"data/sprites/opening_cutscene4.png",
		"data/sprites/opening_cutscene4b.png",
		"data/sprites/opening_cutscene5.png",
		"data/sprites/opening_cutscene6.png",
		"data/sprites/opening_cutscene7.png",
		"data/sprites/cutscene_bot.png",
		"data/sprites/ending_cutscene1.png",
		"data/sprites/ending_cutscene2.png",
		"data/sprites/ending_cutscene3.png",
		"data/sprites/ending_cutscene4.png",
		"data/sprites/ending_cutscene5.png",
		"data/sprites/ending_cutscene6.png",
		"data/sprites/ending_cutscene7.png",
		"data/sprites/ending_cutscene8.png",
		"data/sprites/black.png",
		"data/sprites/white.png",
		"data/sprites/green.png",
		"data/sprites/balloon.png",
		"data/sprites/balloon_pop.png",
		"data/sprites/battle_gate.png",
		"data/sprites/battle_gate_numbers.png",
		"data/sprites/biz_bot1.png",
		"data/sprites/biz_bot2.png",
		"data/sprites/biz_bot3.png",
		"data/sprites/biz_bot_jumping.png",
		"data/sprites/biz_bot_spikey.png",
		"data/sprites/biz_bot_turret.png",
		"data/sprites/biz_bot_shot.png",
		"data/sprites/biz_bot_missile.png",
		"data/sprites/biz_bot_particle1.png",
		"data/sprites/biz_bot_particle2.png",
		"data/sprites/biz_bot_particle3.png",
		"data/sprites/missile_bubbles.png",
		"data/sprites/missile_death_particles.png",
		"data/sprites/missile_explosion.png",
		"data/sprites/missile_spawner.png",
		"data/sprites/biz_tank1.png",
		"data/sprites/biz_tank2.png",
		"data/sprites/biz_tank3.png",
		"data/sprites/biz_tank_dead.png",
		"data/sprites/biz_tank_cannon.png",
		"data/sprites/bomb.png",
		"data/sprites/bomb_exploding.png",
		"data/sprites/boss_bot.png",
		"data/sprites/boss_bot_intro.png",
		"data/sprites/boss_bot_fire_text.png",
		"data/sprites/boss_bot_bomb_text.png",
		"data/sprites/boss_bot_missile_text.png",
		"data/sprites/boss_bot_laser_text.png",
		"data/sprites/boss_bot_fist_text.png",
		"data/sprites/boss_bot_hat.png",
		"data/sprites/boss_bot_weakness.png",
		"data/sprites/boss_pounding.png",
		"data/sprites/boss_weak.png",
		"data/sprites/boss_missile.png",
		"data/sprites/boss_missile_exploding.png",
		"data/sprites/boss_missile_particle.png",
		"data/sprites/fire_particle.png",
		"data/sprites/fist.png",
		"data/sprites/fist_chain.png",
		"data/sprites/laser_gun.png",
		"data/sprites/laser_beam.png",
		"data/sprites/laser.png",
		"data/sprites/final_arena_platform.png",
		"data/sprites/final_arena_cage.png",
		"data/sprites/spike_biz_hq_wall_background.png",
		"data/sprites/spike_biz_hq_wall_edge.png",
		"data/sprites/dribble_friend.png",
		"data/sprites/dribble_friend_happy.png",
		"data/sprites/checkpoint.png",
		"data/sprites/cloud_platform.png",
		"data/sprites/cloud_particle.png",
		"data/sprites/cotton_candy_wall.png",
		"data/sprites/cotton_candy_edge.png",
		"data/sprites/cotton_candy_particle.png",
		"data/sprites/cranky_couch.png",
		"data/sprites/cranky_couch_cushion.png",
		"data/sprites/crumbly_wall.png",
		"data/sprites/crumbly_wall_particle1.png",
		"data/sprites/crumbly_wall_particle2.png",
		"data/sprites/crumbly_wall_particle3.png",
		"data/sprites/end_pump.png",
		"data/sprites/end_balloon.png",
		"data/sprites/end_balloon_particles.png",
		"data/sprites/end_balloon_pop.png",
		"data/sprites/pump_it.png",
		"data/sprites/level_end_tile.png",
		"data/sprites/level_end_transition.png",
		"data/sprites/fire.png",
		"data/sprites/firespawn.png",
		"data/sprites/fireball.png",
		"data/sprites/sticky_ball.png",
		"data/sprites/oil_ball.png",
		"data/sprites/fire_cannon.png",
		"data/sprites/sticky_cannon.png",
		"data/sprites/oil_cannon.png",
		"data/sprites/dribble_cannon.png",
		"data/sprites/sticky_wall.png",
		"data/sprites/oil_wall.png",
		"data/sprites/sticky_particle.png",
		"data/sprites/golden_gumball.png",
		"data/sprites/gumball.png",
		"data/sprites/gumball_particle.png",
		"data/sprites/gumball_machine_top.png",
		"data/sprites/gumball_machine_bottom.png",
		"data/sprites/skin_particle.png",
		"data/sprites/mattress.png",
		"data/sprites/pillow.png",
		"data/sprites/paint_bongos.png",
		"data/sprites/paint_gate.png",
		"data/sprites/paint_gate_lights.png",
		"data/sprites/paintdrop_blue.png",
		"data/sprites/paintdrop_red.png",
		"data/sprites/paintdrop_yellow.png",
		"data/sprites/paintfall.png",
		"data/sprites/paint_water.png",
		"data/sprites/paint_water_edge1.png",
		"data/sprites/paint_water_edge2.png",
		"data/sprites/paint_water_edge3.png",
		"data/sprites/water_wall_background.png",
		"data/sprites/water_wall_edge.png",
		"data/sprites/water_particle.png",
		"data/sprites/quick_sand_wall_background.png",
		"data/sprites/quick_sand_wall_edge.png",
		"data/sprites/spike_wall_background.png",
		"data/sprites/spike_wall_edge.png",
		"data/sprites/vortex.png",
		"data/sprites/wall_background.png",
		"data/sprites/wall_edge.png",
		"data/sprites/slime_fall.png",
		"data/sprites/wind_particle.png",
		"data/sprites/wall_particle.png",
		"data/sprites/surreal_statue1.png",
		"data/sprites/background_arrow.png",
		"data/sprites/teleporting_void.png",
		"data/sprites/warp.png",
		"data/sprites/trash_bag.png",
		"data/sprites/trash_particles.png",
		"data/sprites/trash_lid.png",
		"data/sprites/trash_pile.png",
		"data/sprites/trash_pipe.png",
		"data/sprites/trashcan.png",
		"data/sprites/tutorial_sign.png",
		"data/sprites/vine.png",
		"data/backgrounds/menu_default.png",
		"data/backgrounds/menu_level1.png",
		"data/backgrounds/menu_level2.png",
		"data/backgrounds/menu_level3.png",
		"data/backgrounds/menu_level4.png",
		"data/backgrounds/menu_level5.png",
		"data/backgrounds/menu_level6.png",
		"data/backgrounds/menu_level7.png",
		"data/backgrounds/surreal.png",
		"data/backgrounds/final_arena.png"
	};

	/**
	 * Can run more than once: only the first call builds the manager, queues the textures and
	 * creates the music, while every call rereads the preferences. It only queues textures, so the
	 * caller has to drive assetManager until they are loaded before calling postload.
	 */
	public static void load()
	{
		// This null check keeps a second call from making a second manager, which would replace
		// the one that already holds the textures and any sounds that postload and the sound
		// loaders read.
		if (assetManager == null)
		{
			assetManager = new AssetManager();
			// The splash is drawn while the queue loads, so it is loaded at once.
			wojworksTexture = new Texture(Gdx.files.internal("data/splash.png"));
			// load on the manager only adds each path to its queue; nothing is read from disk
			// here, and the textures arrive as the caller updates the manager.
			for (String file : textureFiles)
				assetManager.load(file, Texture.class);

			// The handler has to exist before the music calls below, since music() registers each
			// track with it, and before setMusicVolume at the end of this method, which forwards
			// the volume to it.
			musicHandler = new DribbleMusicHandler();
			// Each music call adds its track to the handler in this order; because they sit inside
			// the null check, later load calls reuse these same objects.
			musicMenu = music("data/music/menu.wav");
			musicLoonyLand = music("data/music/loony_land.wav");
			musicEndLevel = music("data/music/end_level.wav");
			musicFinalBoss = music("data/music/final_boss.wav");
			musicFinalFanfare = music("data/music/final_fanfare.wav");
			musicBossDefeat = music("data/music/boss_defeat.wav");
		}

		// Read on every call, outside the null check, so calling load again after OptionsMenu has
		// saved brings the option fields back in line with the stored values.
		Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
		soundVolume = preferences.getFloat("soundVolume", 1);
		// sensitivity defaults to 0.5, matching its initializer; no range is enforced here, so
		// whatever value is stored is used as it is.
		sensitivity = preferences.getFloat("sensitivity", 0.5f);
		canVibrate = preferences.getBoolean("canVibrate", true);
		// musicVolume goes through setMusicVolume rather than a plain assignment so the handler
		// gets the level as well; this has to follow the handler's creation above, which is why it
		// comes last.
		setMusicVolume(preferences.getFloat("musicVolume", 1));
	}

	/**
	 * Callable only after load has created musicHandler; until then the forward to the handler
	 * dereferences null. It stores the value for readers of musicVolume and hands the same number
	 * to the handler.
	 */
	public static void setMusicVolume(float volume)
	{
		musicVolume = volume;
		musicHandler.setVolume(volume);
	}

	/**
	 * Builds everything that needs the textures. Runs once, after assetManager has loaded them.
	 */
	public static void postload()
	{
		// Clearing first means a repeated postload rebuilds the editor lists instead of holding
		// every name twice; the lists stay empty until this method runs.
		spriteList.clear();
		backgroundList.clear();
		musicList.clear();
		paintColorList.clear();
		surfaceTypeList.clear();
		dribbleSkinList.clear();
		cannonTypeList.clear();

		// Each helper call below both assigns the field and appends a name and object pair to
		// spriteList, so the list order is exactly the order of these lines. The name string is
		// written to match the field name, and the third argument is the frame count.
		spriteDribble = sprite("spriteDribble", "data/sprites/dribble.png", 18);
		spriteDribbleBaseball = sprite("spriteDribbleBaseball", "data/sprites/dribble_baseball.png", 18);
		spriteDribbleBasketball = sprite("spriteDribbleBasketball", "data/sprites/dribble_basketball.png", 18);
		spriteDribbleBowlingball = sprite("spriteDribbleBowlingball", "data/sprites/dribble_bowlingball.png", 18);
		spriteDribbleBot = sprite("spriteDribbleBot", "data/sprites/dribble_bot.png", 18);
		spriteDribbleEyeball = sprite("spriteDribbleEyeball", "data/sprites/dribble_eyeball.png", 18);
		spriteDribbleGlobe = sprite("spriteDribbleGlobe", "data/sprites/dribble_globe.png", 18);
		spriteDribbleSunglasses = sprite("spriteDribbleSunglasses", "data/sprites/dribble_sunglasses.png", 18);
		spriteDribbleSmiley = sprite("spriteDribbleSmiley", "data/sprites/dribble_smiley.png", 18);
		spriteDribbleSnowman = sprite("spriteDribbleSnowman", "data/sprites/dribble_snowman.png", 18);
		spriteDribbleTennisball = sprite("spriteDribbleTennisball", "data/sprites/dribble_tennisball.png", 18);
		spriteDribbleWatermelon = sprite("spriteDribbleWatermelon", "data/sprites/dribble_watermelon.png", 18);
		spriteDribbleGold = sprite("spriteDribbleGold", "data/sprites/dribble_gold.png", 18);
		// The Omni skin and its gray variant are built with one frame, while the other ball skins
		// use 18, so their images are read as a single frame.
		spriteDribbleOmni = sprite("spriteDribbleOmni", "data/sprites/dribble_omni.png", 1);
		spriteDribbleGray = sprite("spriteDribbleGray", "data/sprites/dribble_gray.png", 18);
		spriteDribbleBaseballGray = sprite("spriteDribbleBaseballGray", "data/sprites/dribble_baseball_gray.png", 18);
		spriteDribbleBasketballGray = sprite("spriteDribbleBasketballGray", "data/sprites/dribble_basketball_gray.png", 18);
		spriteDribbleBowlingballGray = sprite("spriteDribbleBowlingballGray", "data/sprites/dribble_bowlingball_gray.png", 18);
		spriteDribbleBotGray = sprite("spriteDribbleBotGray", "data/sprites/dribble_bot_gray.png", 18);
		spriteDribbleEyeballGray = sprite("spriteDribbleEyeballGray", "data/sprites/dribble_eyeball_gray.png", 18);
		spriteDribbleGlobeGray = sprite("spriteDribbleGlobeGray", "data/sprites/dribble_globe_gray.png", 18);
		spriteDribbleSunglassesGray = sprite("spriteDribbleSunglassesGray", "data/sprites/dribble_sunglasses_gray.png", 18);
		spriteDribbleSmileyGray = sprite("spriteDribbleSmileyGray", "data/sprites/dribble_smiley_gray.png", 18);
		spriteDribbleSnowmanGray = sprite("spriteDribbleSnowmanGray", "data/sprites/dribble_snowman_gray.png", 18);
		spriteDribbleTennisballGray = sprite("spriteDribbleTennisballGray", "data/sprites/dribble_tennisball_gray.png", 18);
		spriteDribbleWatermelonGray = sprite("spriteDribbleWatermelonGray", "data/sprites/dribble_watermelon_gray.png", 18);
		spriteDribbleGoldGray = sprite("spriteDribbleGoldGray", "data/sprites/dribble_gold_gray.png", 18);
		spriteDribbleOmniGray = sprite("spriteDribbleOmniGray", "data/sprites/dribble_omni_gray.png", 1);
		// The intro variants all use 8 frames, Omni's included, unlike its one-frame normal and
		// gray sprites.
		spriteDribbleIntro = sprite("spriteDribbleIntro", "data/sprites/dribble_intro.png", 8);
		spriteDribbleBaseballIntro = sprite("spriteDribbleBaseballIntro", "data/sprites/dribble_baseball_intro.png", 8);
		spriteDribbleBasketballIntro = sprite("spriteDribbleBasketballIntro", "data/sprites/dribble_basketball_intro.png", 8);
		spriteDribbleBowlingballIntro = sprite("spriteDribbleBowlingballIntro", "data/sprites/dribble_bowlingball_intro.png", 8);
		spriteDribbleBotIntro = sprite("spriteDribbleBotIntro", "data/sprites/dribble_bot_intro.png", 8);
		spriteDribbleEyeballIntro = sprite("spriteDribbleEyeballIntro", "data/sprites/dribble_eyeball_intro.png", 8);
		spriteDribbleGlobeIntro = sprite("spriteDribbleGlobeIntro", "data/sprites/dribble_globe_intro.png", 8);
		spriteDribbleSunglassesIntro = sprite("spriteDribbleSunglassesIntro", "data/sprites/dribble_sunglasses_intro.png", 8);
		spriteDribbleSmileyIntro = sprite("spriteDribbleSmileyIntro", "data/sprites/dribble_smiley_intro.png", 8);
		spriteDribbleSnowmanIntro = sprite("spriteDribbleSnowmanIntro", "data/sprites/dribble_snowman_intro.png", 8);
		spriteDribbleTennisballIntro = sprite("spriteDribbleTennisballIntro", "data/sprites/dribble_tennisball_intro.png", 8);
		spriteDribbleWatermelonIntro = sprite("spriteDribbleWatermelonIntro", "data/sprites/dribble_watermelon_intro.png", 8);
		spriteDribbleGoldIntro = sprite("spriteDribbleGoldIntro", "data/sprites/dribble_gold_intro.png", 8);
		spriteDribbleOmniIntro = sprite("spriteDribbleOmniIntro", "data/sprites/dribble_omni_intro.png", 8);
		spriteDribbleCircle = sprite("spriteDribbleCircle", "data/sprites/dribble_circle.png", 2);
		spriteHealth = sprite("spriteHealth", "data/sprites/health.png", 11);
		spriteGumballUI = sprite("spriteGumballUI", "data/sprites/gumball_ui.png", 5);
		spriteGoldenGumballUI = sprite("spriteGoldenGumballUI", "data/sprites/golden_gumball_ui.png", 1);
		spriteGoldenGumballMissing = sprite("spriteGoldenGumballMissing", "data/sprites/golden_gumball_missing.png", 1);
		spritePause = sprite("spritePause", "data/sprites/pause.png", 1);
		spritePlay = sprite("spritePlay", "data/sprites/play.png", 1);
		spritePauseBackground = sprite("spritePauseBackground", "data/sprites/pause_background.png", 1);
		spriteLoading = sprite("spriteLoading", "data/sprites/loading.png", 3);
		spriteTextLetters = sprite("spriteTextLetters", "data/sprites/text_letters.png", 28);
		spriteTextNumbers = sprite("spriteTextNumbers", "data/sprites/text_numbers.png", 10);
		spriteTitle = sprite("spriteTitle", "data/sprites/title.png", 2);
		spriteMenuBackButton = sprite("spriteMenuBackButton", "data/sprites/menu_back_button.png", 1);
		spriteMenuOptionsButton = sprite("spriteMenuOptionsButton", "data/sprites/menu_options_button.png", 1);
		spriteMenuSkinsButton = sprite("spriteMenuSkinsButton", "data/sprites/menu_skins_button.png", 1);
		spriteMenuBuyButton = sprite("spriteMenuBuyButton", "data/sprites/menu_buy_button.png", 1);
		spriteCheckbox = sprite("spriteCheckbox", "data/sprites/checkbox.png", 2);
		spriteScale = sprite("spriteScale", "data/sprites/scale.png", 1);
		spriteSlider = sprite("spriteSlider", "data/sprites/slider.png", 1);
		spriteLockedWorld = sprite("spriteLockedWorld", "data/sprites/locked_world.png", 1);
		spriteWorldSelect1 = sprite("spriteWorldSelect1", "data/sprites/world_select1.png", 1);
		spriteWorldSelect2 = sprite("spriteWorldSelect2", "data/sprites/world_select2.png", 1);
		spriteWorldSelect3 = sprite("spriteWorldSelect3", "data/sprites/world_select3.png", 1);
		spriteWorldSelect4 = sprite("spriteWorldSelect4", "data/sprites/world_select4.png", 1);
		spriteWorldSelect5 = sprite("spriteWorldSelect5", "data/sprites/world_select5.png", 1);
		spriteWorldSelect6 = sprite("spriteWorldSelect6", "data/sprites/world_select6.png", 1);
		spriteWorldSelect7 = sprite("spriteWorldSelect7", "data/sprites/world_select7.png", 1);
		spriteSlideCircle = sprite("spriteSlideCircle", "data/sprites/slide_circle.png", 1);
		spriteOpeningCutscene1 = sprite("spriteOpeningCutscene1", "data/sprites/opening_cutscene1.png", 1);
		spriteOpeningCutscene1b = sprite("spriteOpeningCutscene1b", "data/sprites/opening_cutscene1b.png", 1);
		spriteOpeningCutscene2 = sprite("spriteOpeningCutscene2", "data/sprites/opening_cutscene2.png", 1);
		spriteOpeningCutscene2b = sprite("spriteOpeningCutscene2b", "data/sprites/opening_cutscene2b.png", 1);
		spriteOpeningCutscene3 = sprite("spriteOpeningCutscene3", "data/sprites/opening_cutscene3.png", 1);
		spriteOpeningCutscene3b = sprite("spriteOpeningCutscene3b", "data/sprites/opening_cutscene3b.png", 1);
		spriteOpeningCutscene4 = sprite("spriteOpeningCutscene4", "data/sprites/opening_cutscene4.png", 1);
		spriteOpeningCutscene4b = sprite("spriteOpeningCutscene4b", "data/sprites/opening_cutscene4b.png", 1);
		spriteOpeningCutscene5 = sprite("spriteOpeningCutscene5", "data/sprites/opening_cutscene5.png", 1);
		spriteOpeningCutscene6 = sprite("spriteOpeningCutscene6", "data/sprites/opening_cutscene6.png", 1);
		spriteOpeningCutscene7 = sprite("spriteOpeningCutscene7", "data/sprites/opening_cutscene7.png", 1);
		spriteCutsceneBot = sprite("spriteCutsceneBot", "data/sprites/cutscene_bot.png", 1);
		spriteEndingCutscene1 = sprite("spriteEndingCutscene1", "data/sprites/ending_cutscene1.png", 1);
		spriteEndingCutscene2 = sprite("spriteEndingCutscene2", "data/sprites/ending_cutscene2.png", 1);
		spriteEndingCutscene3 = sprite("spriteEndingCutscene3", "data/sprites/ending_cutscene3.png", 1);
		spriteEndingCutscene4 = sprite("spriteEndingCutscene4", "data/sprites/ending_cutscene4.png", 1);
		spriteEndingCutscene5 = sprite("spriteEndingCutscene5", "data/sprites/ending_cutscene5.png", 1);
		spriteEndingCutscene6 = sprite("spriteEndingCutscene6", "data/sprites/ending_cutscene6.png", 1);
		spriteEndingCutscene7 = sprite("spriteEndingCutscene7", "data/sprites/ending_cutscene7.png", 1);
		spriteEndingCutscene8 = sprite("spriteEndingCutscene8", "data/sprites/ending_cutscene8.png", 1);
		spriteBlack = sprite("spriteBlack", "data/sprites/black.png", 1);
		spriteWhite = sprite("spriteWhite", "data/sprites/white.png", 1);
		spriteGreen = sprite("spriteGreen", "data/sprites/green.png", 1);
		spriteBalloon = sprite("spriteBalloon", "data/sprites/balloon.png", 2);
		spriteBalloonPop = sprite("spriteBalloonPop", "data/sprites/balloon_pop.png", 4);
		spriteBattleGate = sprite("spriteBattleGate", "data/sprites/battle_gate.png", 4);
		spriteBattleGateNumbers = sprite("spriteBattleGateNumbers", "data/sprites/battle_gate_numbers.png", 11);
		spriteBizBot1 = sprite("spriteBizBot1", "data/sprites/biz_bot1.png", 2);
		spriteBizBot2 = sprite("spriteBizBot2", "data/sprites/biz_bot2.png", 2);
		spriteBizBot3 = sprite("spriteBizBot3", "data/sprites/biz_bot3.png", 2);
		spriteBizBotJumping = sprite("spriteBizBotJumping", "data/sprites/biz_bot_jumping.png", 4);
		spriteBizBotSpikey = sprite("spriteBizBotSpikey", "data/sprites/biz_bot_spikey.png", 2);
		spriteBizBotTurret = sprite("spriteBizBotTurret", "data/sprites/biz_bot_turret.png", 2);
		spriteBizBotShot = sprite("spriteBizBotShot", "data/sprites/biz_bot_shot.png", 2);
		spriteBizBotMissile = sprite("spriteBizBotMissile", "data/sprites/biz_bot_missile.png", 2);
		spriteBizBotParticle1 = sprite("spriteBizBotParticle1", "data/sprites/biz_bot_particle1.png", 2);
		spriteBizBotParticle2 = sprite("spriteBizBotParticle2", "data/sprites/biz_bot_particle2.png", 2);
		spriteBizBotParticle3 = sprite("spriteBizBotParticle3", "data/sprites/biz_bot_particle3.png", 1);
		spriteMissileBubbles = sprite("spriteMissileBubbles", "data/sprites/missile_bubbles.png", 2);
		spriteMissileDeathParticles = sprite("spriteMissileDeathParticles", "data/sprites/missile_death_particles.png", 3);
		spriteMissileExplosion = sprite("spriteMissileExplosion", "data/sprites/missile_explosion.png", 4);
		spriteMissileSpawner = sprite("spriteMissileSpawner", "data/sprites/missile_spawner.png", 2);
		spriteBizTank1 = sprite("spriteBizTank1", "data/sprites/biz_tank1.png", 2);
		spriteBizTank2 = sprite("spriteBizTank2", "data/sprites/biz_tank2.png", 2);
		spriteBizTank3 = sprite("spriteBizTank3", "data/sprites/biz_tank3.png", 2);
		spriteBizTankDead = sprite("spriteBizTankDead", "data/sprites/biz_tank_dead.png", 2);
		spriteBizTankCannon = sprite("spriteBizTankCannon", "data/sprites/biz_tank_cannon.png", 2);
		spriteBomb = sprite("spriteBomb", "data/sprites/bomb.png", 2);
		spriteBombExploding = sprite("spriteBombExploding", "data/sprites/bomb_exploding.png", 13);
		spriteBossBot = sprite("spriteBossBot", "data/sprites/boss_bot.png", 2);
		spriteBossBotIntro = sprite("spriteBossBotIntro", "data/sprites/boss_bot_intro.png", 4);
		spriteBossBotFireText = sprite("spriteBossBotFireText", "data/sprites/boss_bot_fire_text.png", 8);
		spriteBossBotBombText = sprite("spriteBossBotBombText", "data/sprites/boss_bot_bomb_text.png", 8);
		spriteBossBotMissileText = sprite("spriteBossBotMissileText", "data/sprites/boss_bot_missile_text.png", 8);
		spriteBossBotLaserText = sprite("spriteBossBotLaserText", "data/sprites/boss_bot_laser_text.png", 8);
		spriteBossBotFistText = sprite("spriteBossBotFistText", "data/sprites/boss_bot_fist_text.png", 8);
		spriteBossBotHat = sprite("spriteBossBotHat", "data/sprites/boss_bot_hat.png", 3);
		spriteBossBotWeakness = sprite("spriteBossBotWeakness", "data/sprites/boss_bot_weakness.png", 3);
		spriteBossPounding = sprite("spriteBossPounding", "data/sprites/boss_pounding.png", 2);
		spriteBossWeak = sprite("spriteBossWeak", "data/sprites/boss_weak.png", 14);
		spriteBossMissile = sprite("spriteBossMissile", "data/sprites/boss_missile.png", 2);
		spriteBossMissileExploding = sprite("spriteBossMissileExploding", "data/sprites/boss_missile_exploding.png", 4);
		spriteBossMissileParticle = sprite("spriteBossMissileParticle", "data/sprites/boss_missile_particle.png", 3);
		spriteFireParticle = sprite("spriteFireParticle", "data/sprites/fire_particle.png", 4);
		spriteFist = sprite("spriteFist", "data/sprites/fist.png", 2);
		spriteFistChain = sprite("spriteFistChain", "data/sprites/fist_chain.png", 1);
		spriteLaserGun = sprite("spriteLaserGun", "data/sprites/laser_gun.png", 2);
		spriteLaserBeam = sprite("spriteLaserBeam", "data/sprites/laser_beam.png", 6);
		spriteLaser = sprite("spriteLaser", "data/sprites/laser.png", 12);
		spriteFinalArenaPlatform = sprite("spriteFinalArenaPlatform", "data/sprites/final_arena_platform.png", 1);
		spriteFinalArenaCage = sprite("spriteFinalArenaCage", "data/sprites/final_arena_cage.png", 2);
		spriteSpikeBizHQWallBackground = sprite("spriteSpikeBizHQWallBackground", "data/sprites/spike_biz_hq_wall_background.png", 1);
		spriteSpikeBizHQWallEdge = sprite("spriteSpikeBizHQWallEdge", "data/sprites/spike_biz_hq_wall_edge.png", 1);
		spriteDribbleFriend = sprite("spriteDribbleFriend", "data/sprites/dribble_friend.png", 6);
		spriteDribbleFriendHappy = sprite("spriteDribbleFriendHappy", "data/sprites/dribble_friend_happy.png", 6);
		spriteCheckpoint = sprite("spriteCheckpoint", "data/sprites/checkpoint.png", 4);
		spriteCloudPlatform = sprite("spriteCloudPlatform", "data/sprites/cloud_platform.png", 3);
		spriteCloudParticle = sprite("spriteCloudParticle", "data/sprites/cloud_particle.png", 3);
		spriteCottonCandyWall = sprite("spriteCottonCandyWall", "data/sprites/cotton_candy_wall.png", 1);
		spriteCottonCandyEdge = sprite("spriteCottonCandyEdge", "data/sprites/cotton_candy_edge.png", 1);
		spriteCottonCandyParticle = sprite("spriteCottonCandyParticle", "data/sprites/cotton_candy_particle.png", 2);
		spriteCrankyCouch = sprite("spriteCrankyCouch", "data/sprites/cranky_couch.png", 6);
		spriteCrankyCouchCushion = sprite("spriteCrankyCouchCushion", "data/sprites/cranky_couch_cushion.png", 2);
		spriteCrumblyWall = sprite("spriteCrumblyWall", "data/sprites/crumbly_wall.png", 4);
		spriteCrumblyWallParticle1 = sprite("spriteCrumblyWallParticle1", "data/sprites/crumbly_wall_particle1.png", 4);
		spriteCrumblyWallParticle2 = sprite("spriteCrumblyWallParticle2", "data/sprites/crumbly_wall_particle2.png", 4);
		spriteCrumblyWallParticle3 = sprite("spriteCrumblyWallParticle3", "data/sprites/crumbly_wall_particle3.png", 4);
		spriteEndPump = sprite("spriteEndPump", "data/sprites/end_pump.png", 4);
		spriteEndBalloon = sprite("spriteEndBalloon", "data/sprites/end_balloon.png", 1);
		spriteEndBalloonParticles = sprite("spriteEndBalloonParticles", "data/sprites/end_balloon_particles.png", 6);
		spriteEndBalloonPop = sprite("spriteEndBalloonPop", "data/sprites/end_balloon_pop.png", 1);
		spritePumpIt = sprite("spritePumpIt", "data/sprites/pump_it.png", 1);
		spriteLevelEndTile = sprite("spriteLevelEndTile", "data/sprites/level_end_tile.png", 1);
		spriteLevelEndTransition = sprite("spriteLevelEndTransition", "data/sprites/level_end_transition.png", 1);
		spriteFire = sprite("spriteFire", "data/sprites/fire.png", 4);
		spriteFirespawn = sprite("spriteFirespawn", "data/sprites/firespawn.png", 3);
		spriteFireball = sprite("spriteFireball", "data/sprites/fireball.png", 2);
		spriteStickyBall = sprite("spriteStickyBall", "data/sprites/sticky_ball.png", 5);
		spriteOilBall = sprite("spriteOilBall", "data/sprites/oil_ball.png", 1);
		spriteFireCannon = sprite("spriteFireCannon", "data/sprites/fire_cannon.png", 3);
		spriteStickyCannon = sprite("spriteStickyCannon", "data/sprites/sticky_cannon.png", 3);
		spriteOilCannon = sprite("spriteOilCannon", "data/sprites/oil_cannon.png", 3);
		spriteDribbleCannon = sprite("spriteDribbleCannon", "data/sprites/dribble_cannon.png", 3);
		spriteStickyWall = sprite("spriteStickyWall", "data/sprites/sticky_wall.png", 1);
		spriteOilWall = sprite("spriteOilWall", "data/sprites/oil_wall.png", 1);
		spriteStickyParticle = sprite("spriteStickyParticle", "data/sprites/sticky_particle.png", 2);
		spriteGoldenGumball = sprite("spriteGoldenGumball", "data/sprites/golden_gumball.png", 2);
		spriteGumball = sprite("spriteGumball", "data/sprites/gumball.png", 5);
		spriteGumballParticle = sprite("spriteGumballParticle", "data/sprites/gumball_particle.png", 2);
		spriteGumballMachineTop = sprite("spriteGumballMachineTop", "data/sprites/gumball_machine_top.png", 1);
		spriteGumballMachineBottom = sprite("spriteGumballMachineBottom", "data/sprites/gumball_machine_bottom.png", 1);
		spriteSkinParticle = sprite("spriteSkinParticle", "data/sprites/skin_particle.png", 2);
		spriteMattress = sprite("spriteMattress", "data/sprites/mattress.png", 4);
		spritePillow = sprite("spritePillow", "data/sprites/pillow.png", 4);
		spritePaintBongos = sprite("spritePaintBongos", "data/sprites/paint_bongos.png", 5);
		spritePaintGate = sprite("spritePaintGate", "data/sprites/paint_gate.png", 2);
		spritePaintGateLights = sprite("spritePaintGateLights", "data/sprites/paint_gate_lights.png", 9);
		spritePaintdropBlue = sprite("spritePaintdropBlue", "data/sprites/paintdrop_blue.png", 11);
		spritePaintdropRed = sprite("spritePaintdropRed", "data/sprites/paintdrop_red.png", 11);
		spritePaintdropYellow = sprite("spritePaintdropYellow", "data/sprites/paintdrop_yellow.png", 11);
		spritePaintfall = sprite("spritePaintfall", "data/sprites/paintfall.png", 3);
		spritePaintWater = sprite("spritePaintWater", "data/sprites/paint_water.png", 3);
		spritePaintWaterEdge1 = sprite("spritePaintWaterEdge1", "data/sprites/paint_water_edge1.png", 2);
		spritePaintWaterEdge2 = sprite("spritePaintWaterEdge2", "data/sprites/paint_water_edge2.png", 2);
		spritePaintWaterEdge3 = sprite("spritePaintWaterEdge3", "data/sprites/paint_water_edge3.png", 2);
		spriteWaterWallBackground = sprite("spriteWaterWallBackground", "data/sprites/water_wall_background.png", 2);
		spriteWaterWallEdge = sprite("spriteWaterWallEdge", "data/sprites/water_wall_edge.png", 2);
		spriteWaterParticle = sprite("spriteWaterParticle", "data/sprites/water_particle.png", 3);
		spriteQuickSandWallBackground = sprite("spriteQuickSandWallBackground", "data/sprites/quick_sand_wall_background.png", 1);
		spriteQuickSandWallEdge = sprite("spriteQuickSandWallEdge", "data/sprites/quick_sand_wall_edge.png", 1);
		spriteSpikeWallBackground = sprite("spriteSpikeWallBackground", "data/sprites/spike_wall_background.png", 1);
		spriteSpikeWallEdge = sprite("spriteSpikeWallEdge", "data/sprites/spike_wall_edge.png", 1);
		spriteVortex = sprite("spriteVortex", "data/sprites/vortex.png", 2);
		spriteWallBackground = sprite("spriteWallBackground", "data/sprites/wall_background.png", 1);
		spriteWallEdge = sprite("spriteWallEdge", "data/sprites/wall_edge.png", 1);
		spriteSlimeFall = sprite("spriteSlimeFall", "data/sprites/slime_fall.png", 2);
		spriteWindParticle = sprite("spriteWindParticle", "data/sprites/wind_particle.png", 2);
		spriteWallParticle = sprite("spriteWallParticle", "data/sprites/wall_particle.png", 2);
		spriteSurrealStatue1 = sprite("spriteSurrealStatue1", "data/sprites/surreal_statue1.png", 1);
		spriteBackgroundArrow = sprite("spriteBackgroundArrow", "data/sprites/background_arrow.png", 1);
		spriteTeleportingVoid = sprite("spriteTeleportingVoid", "data/sprites/teleporting_void.png", 2);
		spriteWarp = sprite("spriteWarp", "data/sprites/warp.png", 2);
		spriteTrashBag = sprite("spriteTrashBag", "data/sprites/trash_bag.png", 2);
		spriteTrashParticles = sprite("spriteTrashParticles", "data/sprites/trash_particles.png", 4);
		spriteTrashLid = sprite("spriteTrashLid", "data/sprites/trash_lid.png", 1);
		spriteTrashPile = sprite("spriteTrashPile", "data/sprites/trash_pile.png", 1);
		spriteTrashPipe = sprite("spriteTrashPipe", "data/sprites/trash_pipe.png", 1);
		spriteTrashcan = sprite("spriteTrashcan", "data/sprites/trashcan.png", 1);
		spriteTutorialSign = sprite("spriteTutorialSign", "data/sprites/tutorial_sign.png", 1);
		spriteVine = sprite("spriteVine", "data/sprites/vine.png", 2);

		// Backgrounds follow the same pattern as sprites: background() assigns the object and
		// records the pair in backgroundList in call order.
		menuDefaultBackground = background("menuDefaultBackground", "data/backgrounds/menu_default.png");
		// Cleared before refilling so a repeated postload leaves exactly seven entries rather than
		// growing the list.
		menuLevelBackgrounds.clear();
		// i runs from 1 to 7 and builds both the name and the path from it; for i = 3 that is
		// menuLevelBackground3 from data/backgrounds/menu_level3.png, stored at index 2, so index
		// k holds world k + 1. All seven paths are in textureFiles, which get relies on.
		for (int i = 1; i <= 7; i++)
			menuLevelBackgrounds.add(background("menuLevelBackground" + i, "data/backgrounds/menu_level" + i + ".png"));
		// Surreal and final arena are added after the level backgrounds, so they are the last two
		// entries in backgroundList.
		surrealBackground = background("surrealBackground", "data/backgrounds/surreal.png");
		finalArenaBackground = background("finalArenaBackground", "data/backgrounds/final_arena.png");

		// Added here, though the tracks were made in load, because postload cleared musicList at
		// the top; the names match the field names, as with the sprites.
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicMenu", musicMenu));
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicLoonyLand", musicLoonyLand));
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicEndLevel", musicEndLevel));
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicFinalBoss", musicFinalBoss));
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicFinalFanfare", musicFinalFanfare));
		musicList.add(new Pair<String, DribbleMusicTemplate>("musicBossDefeat", musicBossDefeat));

		// Every text colour here has alpha 1, so none of them is drawn transparent.
		menuTextDefaultColor = new Color(1f, 0.95f, 0.85f, 1f);
		greenTextColor = new Color(0.45f, 0.9f, 0.35f, 1f);
		// Cleared before refilling, so there are seven entries after each call, in the same world
		// order as menuLevelBackgrounds: index 0 is world 1 and index 6 is world 7.
		menuTextColors.clear();
		menuTextColors.add(new Color(1f, 0.8f, 0.3f, 1f));
		menuTextColors.add(new Color(0.5f, 0.9f, 0.5f, 1f));
		menuTextColors.add(new Color(1f, 0.7f, 0.85f, 1f));
		menuTextColors.add(new Color(0.75f, 0.8f, 0.45f, 1f));
		menuTextColors.add(new Color(0.75f, 0.6f, 1f, 1f));
		menuTextColors.add(new Color(0.8f, 0.8f, 0.8f, 1f));
		menuTextColors.add(new Color(0.5f, 0.85f, 1f, 1f));

		// The true argument flips the built-in font vertically, matching a y-down camera like the
		// one TiledDrawableYDown is written for.
		debugFont = new BitmapFont(true);

		// Each editor list pairs a label with the Integer constant a level stores; the order of
		// the add calls is the list order.
		paintColorList.add(new Pair<String, Integer>("Blank", PaintColorTypes.BLANK));
		paintColorList.add(new Pair<String, Integer>("Blue", PaintColorTypes.BLUE));
		paintColorList.add(new Pair<String, Integer>("Red", PaintColorTypes.RED));
		paintColorList.add(new Pair<String, Integer>("Yellow", PaintColorTypes.YELLOW));

		// Labels here are what a level file or the editor picks by, so changing one means a file
		// that stores the old label no longer finds it.
		surfaceTypeList.add(new Pair<String, Integer>("Normal", SurfaceTypes.NORMAL));
		surfaceTypeList.add(new Pair<String, Integer>("Sticky", SurfaceTypes.STICKY));
		surfaceTypeList.add(new Pair<String, Integer>("Bouncy", SurfaceTypes.BOUNCY));
		surfaceTypeList.add(new Pair<String, Integer>("Vulnerable", SurfaceTypes.VULNERABLE));
		surfaceTypeList.add(new Pair<String, Integer>("Gravity", SurfaceTypes.GRAVITY));
		surfaceTypeList.add(new Pair<String, Integer>("Antigravity", SurfaceTypes.ANTIGRAVITY));
		surfaceTypeList.add(new Pair<String, Integer>("Left Moving", SurfaceTypes.LEFTMOVING));
		surfaceTypeList.add(new Pair<String, Integer>("Right Moving", SurfaceTypes.RIGHTMOVING));
		surfaceTypeList.add(new Pair<String, Integer>("Extra Normal", SurfaceTypes.EXTRANORMAL));
		surfaceTypeList.add(new Pair<String, Integer>("End Level", SurfaceTypes.ENDLEVEL));

		// Four cannon entries, one for each CannonTypes constant named below.
		cannonTypeList.add(new Pair<String, Integer>("Fire", CannonTypes.FIRE));
		cannonTypeList.add(new Pair<String, Integer>("Sticky", CannonTypes.STICKY));
		cannonTypeList.add(new Pair<String, Integer>("Oil", CannonTypes.OIL));
		cannonTypeList.add(new Pair<String, Integer>("Dribble", CannonTypes.DRIBBLE));

		// Touching DribbleSkins copies the skin sprites into its arrays, so this has to come after
		// the sprites are built.
		for (int i = 0; i < DribbleSkins.names.length; i++)
			dribbleSkinList.add(new Pair<String, Integer>(DribbleSkins.names[i], i));
	}

	/**
	 * Wraps a loaded texture in a Sprite with the given frame count and records the pair in
	 * spriteList. assetManager.get throws if the file is not yet loaded, so this works only after
	 * the manager has finished load's queue; two calls with one path would share the manager's
	 * texture but make two Sprite objects.
	 */
	private static Sprite sprite(String name, String file, int frames)
	{
		Sprite sprite = new Sprite(assetManager.get(file, Texture.class), frames);
		// The pair is appended even if the same name was added before; postload's clear at its top
		// is what keeps names from repeating.
		spriteList.add(new Pair<String, Sprite>(name, sprite));
		return sprite;
	}

	private static BackgroundTemplate background(String name, String file)
	{
		// Same precondition as sprite(): the texture must already be loaded. Every background is
		// built with 1 as the second argument.
		BackgroundTemplate background = new BackgroundTemplate(assetManager.get(file, Texture.class), 1);
		// Appended in call order with no duplicate check, just like spriteList.
		backgroundList.add(new Pair<String, BackgroundTemplate>(name, background));
		return background;
	}

	/**
	 * The track is only opened when it is played or loadMusic is called.
	 */
	private static DribbleMusicTemplate music(String file)
	{
		DribbleMusicTemplate music = new DribbleMusicTemplate(Gdx.files.internal(file));
		// Registering needs musicHandler, so music() may only run after load has created it, which
		// is why the tracks are made there and not at class initialization like the sounds.
		musicHandler.addMusic(music);
		return music;
	}

	/**
	 * Runs during class initialization for every sound field: it makes an empty sound object and
	 * records it with its path, and the object is filled only later by loadSounds.
	 */
	private static FenrelorSound sound(String file)
	{
		FenrelorSound sound = new FenrelorSound();
		// This registration is the only link between a field and its file; a FenrelorSound made
		// outside these helpers is never filled by loadSounds or emptied by disposeSounds.
		sounds.add(new Pair<FenrelorSound, String>(sound, file));
		return sound;
	}

	private static FenrelorSound menuSound(String file)
	{
		// The path goes into menuSoundFiles before the sound is registered, so disposeSounds can
		// recognise this sound by path alone.
		menuSoundFiles.add(file);
		return sound(file);
	}

	/**
	 * Registers an empty group together with its path array; each loadSounds call later replaces
	 * the group's members with one fresh sound per loaded path.
	 */
	private static SoundGroup group(String[] files)
	{
		SoundGroup group = new SoundGroup();
		soundGroups.add(new Pair<SoundGroup, String[]>(group, files));
		return group;
	}

	/**
	 * Queues the menu sounds; loadSounds fills them once the manager has loaded them.
	 */
	public static void loadMenuSounds()
	{
		// Goes through loadSound, so a menu file already held by the manager is skipped; only
		// loadSounds, after the manager finishes, puts the loaded sounds into the fields.
		for (String file : menuSoundFiles)
			loadSound(file);
	}

	/**
	 * Queues one sound file. A file already queued or loaded is not queued again.
	 */
	public static void loadSound(String file)
	{
		// contains covers files that are queued as well as loaded, so each sound file is requested
		// once; that keeps the manager's reference count for it at one, and the single unload in
		// disposeSounds then releases it.
		if (!assetManager.contains(file))
			assetManager.load(file, Sound.class);
	}

	/**
	 * Queues every path in the array with one loadSound call each, under the same duplicate check;
	 * an empty array queues nothing.
	 */
	public static void loadSoundGroup(String[] files)
	{
		for (String file : files)
			loadSound(file);
	}

	/**
	 * Fills every sound object and group from the sound files the manager has loaded.
	 */
	public static void loadSounds()
	{
		// Each registered sound gets the manager's Sound for its path, or null when that path is
		// not loaded, so a sound left from an earlier level is replaced as well. isLoaded is
		// checked first because get throws for a file that is only queued or absent; a file still
		// in the queue counts as not loaded until the next call.
		for (Pair<FenrelorSound, String> sound : sounds)
			sound.getKey().load(assetManager.isLoaded(sound.getValue()) ? assetManager.get(sound.getValue(), Sound.class) : null);

		for (Pair<SoundGroup, String[]> group : soundGroups)
		{
			// Clearing first makes the call repeatable: without it each call would add another
			// copy of every loaded file to the group.
			group.getKey().clear();
			for (String file : group.getValue())
			{
				// Files that are not loaded are skipped, so a group can end up empty. Example: a
				// level that queued only sndGrpPlayerHitNames ends with one member in
				// sndGrpPlayerHit and none in every other group.
				if (assetManager.isLoaded(file))
				{
					// A new wrapper per file and per call, so a group's members are never the same
					// objects as the single sound fields, even for a shared path.
					FenrelorSound sound = new FenrelorSound();
					sound.load(assetManager.get(file, Sound.class));
					group.getKey().add(sound);
				}
			}
		}
	}

	/**
	 * Stops and releases every sound but the menu sounds, which stay loaded because the pause
	 * sounds play inside levels. The menu sounds are queued again in case a level is opened first.
	 */
	public static void disposeSounds()
	{
		// Goes over the registry rather than the fields, so every sound registered by sound() or
		// menuSound() is reached.
		for (Pair<FenrelorSound, String> sound : sounds)
		{
			// Menu sounds are recognised by path; all five are left untouched here.
			if (!menuSoundFiles.contains(sound.getValue()))
			{
				// Stopped first, while the object still holds the sound it was given, because the
				// next line replaces that with null.
				sound.getKey().stop();
				// The cast types the null as a libGDX Sound so the call binds to the load overload
				// that takes one.
				sound.getKey().load((Sound) null);
			}
		}

		for (Pair<SoundGroup, String[]> group : soundGroups)
		{
			// Groups are stopped and emptied in full, since none of them is registered by
			// menuSound.
			group.getKey().stopAll();
			// The loop variable is written with its full package because the imported Sound is
			// libGDX's, while the group yields the engine's own sound type.
			for (com.fenrelor.GameEngine.Sound sound : group.getKey())
				sound.load((Sound) null);
			// After clear the group stays empty until the next loadSounds refills it.
			group.getKey().clear();
		}

		// The manager owns the libGDX sounds, so unloading them disposes them. This also catches
		// files that no sound object reads.
		for (String file : assetManager.getAssetNames())
		{
			// Only assets whose type is exactly Sound.class and whose path is not a menu path are
			// unloaded; textures stay, so postload's sprites remain usable. Example: after a level
			// the manager holds ui_select.wav and player_hit.wav; player_hit.wav is unloaded and
			// ui_select.wav stays.
			if (assetManager.getAssetType(file) == Sound.class && !menuSoundFiles.contains(file))
				assetManager.unload(file);
		}

		// Because loadSound skips paths the manager still holds, this queues only menu paths that
		// are absent, so after an ordinary level it adds nothing.
		loadMenuSounds();
	}
}
