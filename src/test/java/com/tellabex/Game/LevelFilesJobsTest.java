/*
 * Loads each of the 28 level files through GameWorld.load, using the static level-editor lists
 * read by reflection. Each file must hold exactly one Dribble, one EndPump and one GoldenGumball,
 * plus backgrounds and music. Every FILE_ONLY class must appear in at least one file. Further
 * tests check that -debugMode unlocks every world and level without saving "level " keys. They
 * also load a test file holding blank or zero values, and check how a PaintBongo picks its gate
 * and that a GarbagePile follows its Trashcan.
 */
package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Pair;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.EndPump;
import com.tellabex.GameObjects.GarbagePile;
import com.tellabex.GameObjects.GoldenGumball;
import com.tellabex.GameObjects.PaintBongo;
import com.tellabex.GameObjects.PaintGate;
import com.tellabex.GameObjects.Paintfall;
import com.tellabex.GameObjects.TrashBag;
import com.tellabex.GameObjects.Trashcan;
import com.tellabex.GameObjects.Voxel;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The 28 level files the menus open, and the command line that opens every level.
 */
public class LevelFilesJobsTest {
	/** The objects nothing but a level file creates. */
	private static final List<String> FILE_ONLY = Arrays.asList("BalloonGenerator", "BattleGate", "BizBot", "BizBotBouncy",
			"BizBotSpikey", "BizBotTurret", "BizTank", "Checkpoint", "CloudPlatform", "CottonCandy", "CrankyCouch", "CrumblyWall",
			"EndPump", "GoldenGumball", "GravityLine", "Mattress", "MissileSpawner", "PaintBongo", "PaintDropCeiling", "PaintGate",
			"PaintWater", "Paintfall", "Pillow", "QuickSandWall", "RotatingBackgroundObject", "StickyBall", "TeleportingVoid",
			"TrashPipe", "Trashcan", "TutorialSign1", "Vine", "Voxel", "Vortex", "Warp", "Water", "WindWall");

	/**
	 * getDeclaredField finds only fields declared on that exact class, not inherited ones. The
	 * owner is null when the field is static.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyLevelFileHoldsItsStartEndGoldenGumballBackgroundAndMusic() throws Exception {
		final PlayerSession session = PlayerSession.start();
		final Set<String> seen = new HashSet<String>();
		for (int world = 1; world <= 7; world++) {
			for (int level = 1; level <= 4; level++) {
				// Worlds 1–7 times levels 1–4 give the 28 names, from data/Levels/Level1-1.ple to
				// Level7-4.ple.
				final String file = "data/Levels/Level" + world + "-" + level + ".ple";
				session.onGameThread(new Callable<Void>() {
					public Void call() throws Exception {
						GameWorld gameWorld = session.world();
						// Clears the world so that entities from the previous file do not count
						// toward this one.
						gameWorld.clear();
						gameWorld.load(Gdx.files.internal(file), (List<Class<?>>) field(GameWorld.class, null, "levelEditorListClasses"),
								(List<List<Pair<String, ?>>>) field(GameWorld.class, null, "levelEditorLists"));
						gameWorld.addEntities();
						int dribbles = 0, pumps = 0, goldens = 0;
						for (Entity entity : gameWorld.getEntityList()) {
							seen.add(entity.getClass().getSimpleName());
							dribbles += entity instanceof Dribble ? 1 : 0;
							pumps += entity instanceof EndPump ? 1 : 0;
							goldens += entity instanceof GoldenGumball ? 1 : 0;
						}
						// The file name is the failure message, so a failure names the file at
						// fault.
						assertEquals(file, 1, dribbles);
						assertEquals(file, 1, pumps);
						assertEquals(file, 1, goldens);
						assertFalse(file, gameWorld.getBackgrounds().isEmpty());
						// Reads the private musicToLoad field, which has to be set by the load.
						assertNotNull(file, field(GameWorld.class, gameWorld, "musicToLoad"));
						return null;
					}
				});
			}
		}
		// seen is shared across all 28 files, so each class needs to appear in just one of them.
		for (String name : FILE_ONLY)
			assertTrue(name + " is in no level", seen.contains(name));
	}

	@Test
	public void debugModeOpensEveryWorldAndLevelWithoutSavingIt() throws Exception {
		final PlayerSession session = PlayerSession.start("-debugMode");
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				for (int world = 0; world < 7; world++) {
					assertFalse(session.world().worldLocked(world));
					session.world().setSelectedWorld(world);
					// World 6 has five levels and the others four, so 29 levels are checked in
					// all.
					for (int level = 0; level < (world == 6 ? 5 : 4); level++)
						assertFalse(session.world().levelLocked(level));
				}
				// Debug mode must not have written any "level " unlock key.
				for (String key : Gdx.app.getPreferences("Dribble Prefs").get().keySet())
					assertFalse(key, key.startsWith("level "));
				return null;
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aLevelFileMayGiveABlankPaintfallAndAZeroPipeIntervalOrVoxelCycle() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.onGameThread(new Callable<Void>() {
			public Void call() throws Exception {
				GameWorld gameWorld = session.world();
				gameWorld.clear();
				// A local path, resolved from the working directory.
				gameWorld.load(Gdx.files.local("src/test/resources/levels/edges.ple"), (List<Class<?>>) field(GameWorld.class, null, "levelEditorListClasses"),
						(List<List<Pair<String, ?>>>) field(GameWorld.class, null, "levelEditorLists"));
				gameWorld.addEntities();
				session.world().bounce();
				int bags = 0;
				for (Entity entity : gameWorld.getEntityList()) {
					bags += entity instanceof TrashBag ? 1 : 0;
					if (entity instanceof Paintfall)
						assertEquals(0, entity.getFrame());
					if (entity instanceof Voxel)
						assertTrue(((Voxel) entity).isSolid());
				}
				// A bag every update, so one every 2 units down the 500 high fall.
				assertEquals(250, bags);
				return null;
			}
		});
	}

	@Test
	public void aBongoPaintsTheNearestGateAheadAndAPileStaysOnItsCan() throws Exception {
		final PlayerSession session = PlayerSession.start();
		final Trashcan can = session.onGameThread(new Callable<Trashcan>() {
			public Trashcan call() {
				PaintBongo bongo = new PaintBongo(session.world());
				// The bongo at x 100 and both gates at x 200 and 300 all use colour 1.
				bongo.setPaintColor(1);
				bongo.setPos(100, 100, false);
				PaintGate near = new PaintGate(session.world()), far = new PaintGate(session.world());
				near.setLightColors(Arrays.asList(1));
				far.setLightColors(Arrays.asList(1));
				near.setPos(200, 100, false);
				far.setPos(300, 100, false);
				for (Entity entity : Arrays.asList(bongo, near, far))
					session.world().createEntity(entity);
				session.world().addEntities();
				// This first hit lights the near gate, at x 200.
				bongo.hit();
				// The near gate, lit, moves behind the bongo: the next hit lights the far one, which
				// then takes no more.
				near.setPos(50, 100, false);
				bongo.hit();
				// The far gate has already taken colour 1 from the second hit, so it refuses the
				// colour again.
				assertFalse(far.hitColor(1));

				Trashcan can = new Trashcan(session.world());
				// With a max height of 32, the pile is expected 32 units above the can's point.
				can.setMaxHeight(32);
				can.setPos(500, 150, true);
				session.world().createEntity(can);
				return can;
			}
		});
		session.frames(100);
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				// The can moves only after 100 frames, so the check shows the pile following the
				// can rather than being placed there.
				can.movePos(40, 0);
				int piles = 0;
				for (Entity entity : session.world().getEntityList())
					if (entity instanceof GarbagePile) {
						assertTrue(entity.getPos(true).epsilonEquals(can.getPos(true).x, can.getPos(true).y - 32, 0.01f));
						piles++;
					}
				// Exactly one pile; a second would mean the can spawned more than once.
				assertEquals(1, piles);
				return null;
			}
		});
	}
}
