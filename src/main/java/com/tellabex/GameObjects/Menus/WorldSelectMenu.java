/*
 * Runs a horizontally swiped carousel for choosing among seven wrapping worlds, alongside options,
 * back and skins buttons, in a menu whose camera jumps in and out during transitions. Each update
 * first advances the 31-frame transition and scrolls the tiled backgrounds. Only when no
 * transition is running does it read taps and the back key. It then either follows the held
 * finger, picks a snap target on release, or slides 5 pixels a frame toward that target and
 * commits the new world to DribbleWorld. draw reads the same selectedXOffset and selected state to
 * place, shrink and fade the world sprites and labels.
 */
package com.tellabex.GameObjects.Menus;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.DribbleText.Align;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameWorld.DribbleWorld;
import com.tellabex.GameWorld.DribbleWorld.TransitionAnimation;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class WorldSelectMenu extends Menu {
	private DribbleText dribbleText = new DribbleText();
	private Vector2 startPoint;
	private TouchEvent dragTouch = null;
	/**
	 * Horizontal shift of the whole strip in pixels. Positive moves it right, bringing
	 * lower-numbered worlds toward the centre. It is 0 whenever the carousel rests on selected.
	 */
	private float selectedXOffset = 0;
	/**
	 * Strip offset when the current drag began, so grabbing the strip mid-slide continues from
	 * where it is instead of jumping back to 0.
	 */
	private float touchDownOffset = 0;
	/**
	 * Snap target for selectedXOffset, a whole multiple of half the screen width. It is chosen on
	 * idle frames and then approached while sliding is set.
	 */
	private float centerToMoveTo = 0;
	private float swipeThreshold = 15;
	private int selected = 0;
	/**
	 * Highest world index. Indices wrap modulo maxSelection + 1, so the carousel loops through
	 * 0..6.
	 */
	private int maxSelection = 6;
	/**
	 * Transition frame counter: -1 when none is running, otherwise 0..30. Taps and the back key
	 * are ignored while it is 0 or more.
	 */
	private int animationTimer = -1;
	private boolean sliding = false;
	private boolean slideLeft = false;
	/**
	 * False when the current touch began while the strip was off-centre, so a tap that stops a
	 * slide does not also enter a world.
	 */
	private boolean canChoose = true;
	private boolean isOpeningAnimation = true;
	/**
	 * Screen x of the dragging finger over at most the last five frames, oldest first. It is used
	 * after release to tell a flick from a slow drag.
	 */
	private List<Float> lastSwipeXPositions = new ArrayList<Float>();
	private TransitionAnimation animationType = null;
	private DribbleWorld.Menu menuExitingTo = null;
	/**
	 * Settles the camera after the opening drop. It is created only by the constructor that takes
	 * an animation, which is also the only way an opening animation can start.
	 */
	private NumericSpring spring = null;
	private NumericSpring backSpring = null;
	private NumericSpring skinSpring = null;
	private NumericSpring optionsSpring = null;
	
	/**
	 * Opens without a transition: animationTimer stays -1, so input is live on the first frame and
	 * no camera spring is needed. The carousel starts on the world DribbleWorld last had selected.
	 */
	public WorldSelectMenu(GameWorld myWorld) {
		super(myWorld);
		selected = ((DribbleWorld) myWorld).getSelectedWorld();
		setForceUpdate(true);
	}
	
	/**
	 * Passing null behaves like the other constructor apart from creating the spring. A non-null
	 * animation starts the opening sequence on the next update.
	 */
	public WorldSelectMenu(GameWorld myWorld, TransitionAnimation openingAnimation) {
		super(myWorld);
		selected = ((DribbleWorld) myWorld).getSelectedWorld();
		spring = new NumericSpring(0.4f, 27f, 15);
		setForceUpdate(true);
		if (openingAnimation != null) {
			animationTimer = 0;
			animationType = openingAnimation;
		}
	}

	/**
	 * Keeps a background already set on the menu, otherwise builds the default tiled one. Any
	 * transition background is also registered with the world, so both layers can cross-fade
	 * during the opening animation.
	 */
	@Override
	public void onCreate() {
		//Add the background to the game world
		if (getBackground() == null) {
			setBackground(new Background(AssetLoader.menuDefaultBackground));
			getBackground().setTilingX(true);
			getBackground().setTilingY(true);
			// Shifts the tiling so the template sits centred horizontally. With an 800-wide screen
			// and a 256-wide template, the x offset is -(400 - 128) = -272.
			getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2 - ((float) getBackground().getTemplate().getWidth()) / 2), 0));
		}
		getWorld().addBackground(getBackground());
		if (getTransitionBackground() != null) {
			getTransitionBackground().setTilingX(true);
			getTransitionBackground().setTilingY(true);
			getWorld().addBackground(getTransitionBackground());
		}
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp,
			List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp,
				keysDown, controllerEvents);
		//Scroll in the direction of the camera, and in the opposite direction for the background
		Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));
		//Opening and closing animations
		if (animationTimer >= 0) {
			// Only JUMPIN moves the camera or fades the backgrounds. Any other type simply waits
			// out the same 31 frames.
			if (animationType == TransitionAnimation.JUMPIN) {
				if (isOpeningAnimation) {
					if (animationTimer <= 15) {
						// Drop in: the y offset (20 - t)^2 - 25 falls from 375 at t = 0 to 0 at t
						// = 15, after which the spring takes over.
						getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + (float) (Math.pow(30 - animationTimer - 10, 2) - 25)));
					} else {
						// Frames 16 to 30 let the spring settle the camera around the centre
						// rather than stopping dead.
						getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 - spring.getNum()));
						spring.update();
					}
					if (getTransitionBackground() != null) {
						// Continues the cross-fade from a 0.5/0.5 split. By t = 30 the old
						// background reaches alpha 0 and the new one reaches 1.
						getBackground().setAlpha(0.5f - ((float) animationTimer / 60));
						getTransitionBackground().setAlpha(0.5f + ((float) animationTimer / 60));
					}
				} else {
					// Jump out: the y offset (t - 5)^2 - 25 starts at 0, dips to -25 at t = 5,
					// then rises to 600 at t = 30.
					getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + (float) (Math.pow(animationTimer - 5, 2) - 25)));
					if (getTransitionBackground() != null) {
						// Fades only halfway, ending at 0.5 each at t = 30. That is the same split
						// this class's opening fade starts from.
						getBackground().setAlpha(1 - ((float) animationTimer / 60));
						getTransitionBackground().setAlpha((float) animationTimer / 60);
					}
				}
			}
			animationTimer++;
			// Ends after the t = 30 frame. The camera is recentred so whatever follows starts from
			// a known position.
			if (animationTimer > 30) {
				animationTimer = -1;
				getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2));
				if (!isOpeningAnimation) {
					// Both backgrounds go to loadMenu, so the half-faded pair is what the next
					// menu receives.
					if (menuExitingTo != null) {
						((DribbleWorld) getWorld()).loadMenu(menuExitingTo, TransitionAnimation.JUMPIN, getBackground(), getTransitionBackground());
					}
				} else {
					// Promotes the faded-in background to be the only one and drops the old one
					// from the world, so later frames scroll and fade a single layer.
					if (getTransitionBackground() != null) {
						getWorld().removeBackground(getBackground());
						setBackground(getTransitionBackground());
						setTransitionBackground(null);
					}
					getBackground().setAlpha(1f);
				}
			}
		}
		//Calculate the change in y position, and move the backgrounds accordingly
		final float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;
		// Besides countering camera motion, each layer drifts 0.5 pixel per frame, so the pattern
		// keeps moving even while the camera is still.
		getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - 0.5f - camYChange));
		if (getTransitionBackground() != null) {
			getTransitionBackground().setOffset(new Vector2(getTransitionBackground().getOffset().x, getTransitionBackground().getOffset().y - 0.5f - camYChange));
		}
		if (animationTimer < 0) {
			//Listen for touch events
			for (TouchEvent touchEvent : touchEventList) {
				// Choices act on release, not on press, so a touch can still turn into a drag
				// before anything is chosen.
				if (touchEvent.type == TouchEvent.Type.TOUCH_UP) {
					// && binds tighter than ||. A release counts as a tap if it ends the tracked
					// drag within 5 pixels of its start, or if no drag is being tracked at all.
					if (touchEvent == dragTouch && FenrelorMath.distance(dragTouch.pointOnScreen, startPoint) <= 5 || dragTouch == null) {
						//Check which button or world was tapped
						Rectangle optionsRect = new Rectangle(10, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(), AssetLoader.spriteMenuOptionsButton.getWidth(), AssetLoader.spriteMenuOptionsButton.getHeight());
						Rectangle backRect = new Rectangle(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), AssetLoader.spriteMenuBackButton.getWidth(), AssetLoader.spriteMenuBackButton.getHeight());
						Rectangle carouselRect = new Rectangle(0, 0, getWorld().getGameDimensions().x, getWorld().getGameDimensions().y - 30);
						Rectangle skinsRect = new Rectangle(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuSkinsButton.getWidth() / 2, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(), AssetLoader.spriteMenuSkinsButton.getWidth(), AssetLoader.spriteMenuSkinsButton.getHeight());
						// Buttons are tested before the carousel, whose rectangle spans the full
						// width and all but 30 pixels of the height. A release on a button
						// therefore never also picks a world.
						if (optionsRect.contains(touchEvent.pointOnScreen)) {
							menuExitingTo = DribbleWorld.Menu.OPTIONS;
							animationType = TransitionAnimation.JUMPIN;
							isOpeningAnimation = false;
							animationTimer = 0;
							setTransitionBackground(null);
							AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
							// Each button press starts its own spring, which draw turns into a
							// squash of that button while the exit animation plays.
							optionsSpring = new NumericSpring(0.4f, 0.95f, 15);
						} else if (backRect.contains(touchEvent.pointOnScreen)) {
							menuExitingTo = DribbleWorld.Menu.TITLE;
							animationType = TransitionAnimation.JUMPIN;
							isOpeningAnimation = false;
							animationTimer = 0;
							setTransitionBackground(null);
							AssetLoader.soundUICancel.play(AssetLoader.soundVolume);
							backSpring = new NumericSpring(0.4f, 0.95f, 15);
						} else if (skinsRect.contains(touchEvent.pointOnScreen)) {
							menuExitingTo = DribbleWorld.Menu.SKINSELECT;
							animationType = TransitionAnimation.JUMPIN;
							isOpeningAnimation = false;
							animationTimer = 0;
							setTransitionBackground(null);
							AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
							skinSpring = new NumericSpring(0.4f, 0.95f, 15);
						} else if (carouselRect.contains(touchEvent.pointOnScreen)) {
							// worldLocked() with no argument checks the currently selected world.
							// A locked world, or a touch that began mid-slide, leaves the menu
							// where it is.
							if (canChoose && !((DribbleWorld) getWorld()).worldLocked()) {
								menuExitingTo = DribbleWorld.Menu.LEVELSELECT;
								animationType = TransitionAnimation.JUMPIN;
								isOpeningAnimation = false;
								animationTimer = 0;
								// Preloads the chosen world's level background at alpha 0, centred
								// like the default one. The closing animation then fades it in to
								// 0.5 before the level menu is loaded.
								setTransitionBackground(new Background(AssetLoader.menuLevelBackgrounds.get(((DribbleWorld) getWorld()).getSelectedWorld())));
								getTransitionBackground().setTilingX(true);
								getTransitionBackground().setTilingY(true);
								getTransitionBackground().setAlpha(0f);
								getTransitionBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2 - ((float) getTransitionBackground().getTemplate().getWidth()) / 2), 0));
								getWorld().addBackground(getTransitionBackground());
								AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
							}
						}
					}
				} else if (touchEvent.type == TouchEvent.Type.TOUCH_DOWN) {
					// Only the first finger drives the carousel. Later fingers are ignored until
					// dragTouch is released.
					if (dragTouch == null) {
						dragTouch = touchEvent;
						// Copied because dragTouch's point is read again on later frames to
						// measure the drag.
						startPoint = new Vector2(touchEvent.pointOnScreen);
						touchDownOffset = selectedXOffset;
						// Clearing sliding halts a running slide under the finger. The samples
						// restart so the flick test only sees this drag.
						sliding = false;
						lastSwipeXPositions.clear();
						canChoose = selectedXOffset == 0;
					}
				}
			}
			// Checked after the touches, so it overrides a target picked by a tap in the same
			// frame. It starts the same exit as the back button but creates no backSpring, so that
			// button is not squashed.
			if (keysFirstDown.contains(Keys.BACK) || keysFirstDown.contains(Keys.DEL)) {
				menuExitingTo = DribbleWorld.Menu.TITLE;
				animationType = TransitionAnimation.JUMPIN;
				isOpeningAnimation = false;
				animationTimer = 0;
				setTransitionBackground(null);
				AssetLoader.soundUICancel.play(AssetLoader.soundVolume);
			}
		}
		// With no finger down, the strip either slides toward centerToMoveTo or, when idle, picks
		// a new target. With a finger down, it follows the finger.
		if (dragTouch == null) {
			if (sliding) {
				// Counts slots to the nearest centre, rounding at a quarter width: W = 800 and x =
				// 396 give floor((396 + 200) / 400) = 1. On the frame the target is reached, x is
				// within 5 pixels of it, so this matches centerToMoveTo's slot count.
				int offset = (int) Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4) / (getWorld().getGameDimensions().x / 2));
				if (selectedXOffset <= centerToMoveTo) {
					selectedXOffset += 5f;
					if (selectedXOffset >= centerToMoveTo) {
						selectedXOffset = 0;
						// A positive offset means the strip moved right and lower-numbered worlds
						// came in. Selected 0 with offset 1 becomes -1, which the loop wraps to 6.
						selected -= offset;
						while (selected < 0) {
							selected += (maxSelection + 1);
						}
						while (selected > maxSelection) {
							selected -= (maxSelection + 1);
						}
						// While a closing animation runs, the move stays local. Otherwise the
						// world is committed and its level choice is reset to 0.
						if (isOpeningAnimation || animationTimer < 0) {
							((DribbleWorld) getWorld()).setSelectedWorld(selected);
							((DribbleWorld) getWorld()).setSelectedLevel(0);
						}
						sliding = false;
					}
				} else if (selectedXOffset > centerToMoveTo) {
					// Mirrors the branch above for a strip moving left toward a lower target. It
					// overshoots by at most 5 pixels before snapping to 0.
					selectedXOffset -= 5f;
					if (selectedXOffset <= centerToMoveTo) {
						selectedXOffset = 0;
						selected -= offset;
						while (selected > maxSelection) {
							selected -= (maxSelection + 1);
						}
						while (selected < 0) {
							selected += (maxSelection + 1);
						}
						if (isOpeningAnimation || animationTimer < 0) {
							((DribbleWorld) getWorld()).setSelectedWorld(selected);
							((DribbleWorld) getWorld()).setSelectedLevel(0);
						}
						sliding = false;
					}
				}
			} else {
				//Check the speed of the drag, and skip to the next world if quick
				int offset;
				// A flick is either a drag of fewer than five sampled frames, or one whose five
				// samples span more than swipeThreshold (15) pixels. Anything else snaps to the
				// nearest world.
				if (((lastSwipeXPositions.size() < 5) && (lastSwipeXPositions.size() > 0)) || 
					((lastSwipeXPositions.size() > 4) && (Math.abs(lastSwipeXPositions.get(4) - lastSwipeXPositions.get(0)) > swipeThreshold)))
				{
					// Flicks round in the drag direction. W = 800 and x = 60 moving right give
					// ceil(60 / 400) = 1 and a target of 400. A slow drag there gives floor(260 /
					// 400) = 0 and slides back.
					if (lastSwipeXPositions.get(lastSwipeXPositions.size() - 1) - lastSwipeXPositions.get(0) > 0) {
						offset = (int) Math.ceil((selectedXOffset) / (getWorld().getGameDimensions().x / 2));
					} else if (lastSwipeXPositions.get(lastSwipeXPositions.size() - 1) - lastSwipeXPositions.get(0) < 0) {
						offset = (int) Math.floor((selectedXOffset) / (getWorld().getGameDimensions().x / 2));
					} else {
						// Samples with no net movement, as after a plain tap, fall back to
						// nearest-slot rounding.
						offset = (int) Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4) / (getWorld().getGameDimensions().x / 2));
					}
				} else {
					offset = (int) Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4) / (getWorld().getGameDimensions().x / 2));
				}
				//Get the position of the image to move to based on where we currently are
				centerToMoveTo = offset * getWorld().getGameDimensions().x / 2;
				// A strip released exactly on a slot still slides, so that slot is committed.
				if (selectedXOffset != 0) {
					sliding = true;
				}
			}
		} else {
			// The finger's movement since touch-down is added to the offset the strip had at that
			// moment.
			selectedXOffset = touchDownOffset + (dragTouch.pointOnScreen.x - startPoint.x);
			lastSwipeXPositions.add(dragTouch.pointOnScreen.x);
			// Keeps only the newest five samples, since the flick test reads indices 0 and 4.
			while (lastSwipeXPositions.size() > 5) {
				lastSwipeXPositions.remove(0);
			}
			// Released only after this frame's position and sample are recorded, so the final
			// finger position counts toward the flick test.
			if (dragTouch.type == TouchEvent.Type.TOUCH_UP || dragTouch.type == TouchEvent.Type.DEAD) {
				dragTouch = null;
			}
		}
		//Update springs
		if (optionsSpring != null) {
			// Springs exist only after their button was pressed. Each is stepped once per update
			// for draw to read.
			optionsSpring.update();
		}
		if (backSpring != null) {
			backSpring.update();
		}
		if (skinSpring != null) {
			skinSpring.update();
		}
	}

	/**
	 * Draws the three buttons, then seven carousel slots around the centre. Each slot is placed by
	 * selectedXOffset and shrunk and faded by its distance from the middle.
	 */
	@Override
	public void draw(GameRenderer renderer) {
		super.draw(renderer);
		Color tint = AssetLoader.menuTextDefaultColor;
		// With no spring, both scales are 1. A pressed button's spring value n makes it 1 + n wide
		// and 1 - n tall around its centre.
		AssetLoader.spriteMenuOptionsButton.drawAbsolute(10, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(), 0, ((optionsSpring == null) ? 0 : optionsSpring.getNum()) + 1, 1 - ((optionsSpring == null) ? 0 : optionsSpring.getNum()), 0, AssetLoader.spriteMenuOptionsButton.getWidth() / 2, AssetLoader.spriteMenuOptionsButton.getHeight() / 2, tint, renderer);
		AssetLoader.spriteMenuBackButton.drawAbsolute(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), 0, ((backSpring == null) ? 0 : backSpring.getNum()) + 1, 1 - ((backSpring == null) ? 0 : backSpring.getNum()), 0, AssetLoader.spriteMenuBackButton.getWidth() / 2, AssetLoader.spriteMenuBackButton.getHeight() / 2, tint, renderer);
		AssetLoader.spriteMenuSkinsButton.drawAbsolute(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuSkinsButton.getWidth() / 2, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(), 0, ((skinSpring == null) ? 0 : skinSpring.getNum()) + 1, 1 - ((skinSpring == null) ? 0 : skinSpring.getNum()), 0, AssetLoader.spriteMenuSkinsButton.getWidth() / 2, AssetLoader.spriteMenuSkinsButton.getHeight() / 2, tint, renderer);
		String text;
		//Draw the sprites and text as they slide across the screen
		int intOffset = (int) (selectedXOffset / (getWorld().getGameDimensions().x / 2));
		// Seven slots: the one nearest the centre and three on either side. i stays unwrapped so
		// positions remain continuous across the 6-to-0 seam.
		for (int i = selected - intOffset - 3; i <= selected - intOffset + 3; i++) {
			// Scale and alpha fall with distance from the middle. With W = 800 at rest, the centre
			// slot gets 1, one slot away gets 0.5, and two slots away gets 0.
			float scale = 1 - Math.abs((selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2) / getWorld().getGameDimensions().x);
			// Off-left slots wrap j into 0..6 for lookups and labels, while positions still use i.
			// For example, i = -1 shows index 6 as World 7.
			if(i < 0) {
				int j = i;
				while (j < 0) {
					j += (maxSelection + 1);
				}
				// text is the top label. The bottom label reuses it unless a sprite branch
				// replaces it with the world name or ???.
				text = "World " + (j+1);
				tint = new Color(tint.r, tint.g, tint.b, scale);
				// The top label sits at 0.1 of the height for the centre slot and shifts by (1 -
				// scale) times the second term for side slots.
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.1f + (1 - scale) * (getWorld().getGameDimensions().y * 0.23333335f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
				Sprite worldSelectSprite = ((DribbleWorld) getWorld()).getWorldSelectSprite(j);
				// Without a select sprite, only the lock icon is drawn, and the bottom label keeps
				// the World n text.
				if (worldSelectSprite == null) {
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
				} else if (!((DribbleWorld) getWorld()).worldLocked(j)) {
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, scale, renderer);
					text = ((DribbleWorld) getWorld()).getWorldName(j);
				} else {
					Color color = new Color(0f, 0f, 0f, scale);
					// A locked world shows its sprite tinted black at the slot's alpha as a
					// silhouette, with the lock icon drawn over it.
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, color, renderer);
					// The batcher colour is saved, set for the lock icon, then restored so later
					// draws keep their own tint.
					Color previousColor = new Color(renderer.getBatcher().getColor());
					renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
					renderer.getBatcher().setColor(previousColor);
					text = "???";
				}
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.7f + (1 - scale) * (getWorld().getGameDimensions().y * -0.36666664f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
				
			} else if(i > maxSelection) {
				// Off-right slots wrap j downward, so i = 7 shows index 0 as World 1.
				int j = i;
				while (j > maxSelection) {
					j -= (maxSelection + 1);
				}
				text = "World " + (j+1);
				tint = new Color(tint.r, tint.g, tint.b, scale);
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.1f + (1 - scale) * (getWorld().getGameDimensions().y * 0.23333335f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
				Sprite worldSelectSprite = ((DribbleWorld) getWorld()).getWorldSelectSprite(j);
				if (worldSelectSprite == null) {
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
				} else if (!((DribbleWorld) getWorld()).worldLocked(j)) {
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, scale, renderer);
					text = ((DribbleWorld) getWorld()).getWorldName(j);
				} else {
					Color color = new Color(0f, 0f, 0f, scale);
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, color, renderer);
					Color previousColor = new Color(renderer.getBatcher().getColor());
					renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
					renderer.getBatcher().setColor(previousColor);
					text = "???";
				}
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.7f + (1 - scale) * (getWorld().getGameDimensions().y * -0.36666664f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
				
			} else {
				// In-range slots use i directly for both position and lookups.
				text = "World " + (i+1);
				tint = new Color(tint.r, tint.g, tint.b, scale);
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.1f + (1 - scale) * (getWorld().getGameDimensions().y * 0.23333335f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
				Sprite worldSelectSprite = ((DribbleWorld) getWorld()).getWorldSelectSprite(i);
				if (worldSelectSprite == null) {
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
				} else if (!((DribbleWorld) getWorld()).worldLocked(i)) {
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, scale, renderer);
					text = ((DribbleWorld) getWorld()).getWorldName(i);
				} else {
					Color color = new Color(0f, 0f, 0f, scale);
					worldSelectSprite.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - worldSelectSprite.getWidth() / 2, getWorld().getGameDimensions().y / 3 - worldSelectSprite.getHeight() / 2, 0, scale, scale, 0, worldSelectSprite.getWidth() / 2, worldSelectSprite.getHeight() / 2, color, renderer);
					Color previousColor = new Color(renderer.getBatcher().getColor());
					renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);
					AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2 - AssetLoader.spriteLockedWorld.getWidth() / 2, getWorld().getGameDimensions().y / 3 - AssetLoader.spriteLockedWorld.getHeight() / 2, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth() / 2, AssetLoader.spriteLockedWorld.getHeight() / 2, scale, renderer);
					renderer.getBatcher().setColor(previousColor);
					text = "???";
				}
				// The bottom label shows the world name only for an unlocked world that has a
				// sprite.
				dribbleText.draw(renderer, getWorld().getGameDimensions().x / 2 + selectedXOffset + getWorld().getGameDimensions().x * (i - selected) / 2, getWorld().getGameDimensions().y * 0.7f + (1 - scale) * (getWorld().getGameDimensions().y * -0.36666664f - 10), text, scale, scale, 0, Align.CENTER, Align.CENTER, 20, tint);
			}
		}
	}

}
