/*
 * Runs the final boss: a hovering robot that cycles between pauses and attacks until its health
 * runs out, then plays a scripted death. Each update counts down attackPauseTimer, then picks an
 * attack from a queue built from the current health and shows that attack's text sprite. When that
 * sprite reaches frame 7, the weapon is spawned. From then on updateAttacks drives the attack
 * until finishAttack clears the attacking flag. Once the queue is empty, the pound attack runs:
 * the boss tracks Dribble, drops onto the arena platforms and is only hittable while resting
 * there. Falling health pushes platforms down, and zero health starts a timed sequence of
 * explosions, whiteout, freed friends and credits.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Boss extends DribbleEntity {
	
	/**
	 * The first five values are drawn from attackQueue. POUND is chosen only when the queue is
	 * empty, and it is the only attack during which isVulnerable can be true.
	 */
	private enum AttackType {
		FIRECANNON,
		BOMB,
		MISSILE,
		LASER,
		FIST,
		POUND
	}
	
	/**
	 * Every timer counts update calls, not elapsed time. attackTimer is reused by each attack for
	 * its own current phase, so its meaning depends on currentAttack. Several of these defaults
	 * are overwritten from AssetLoader in the constructor.
	 */
	private int attackPauseTimer = 150, attackPauseTimerMax = 150, attackTimer = 0,
			health = 6, loweringTimer = 0, cannonLoweringTimerMax = 60, liftingTimer = 0, cannonLiftingTimerMax = 60,
			bombCount = 0, pauseTimer = 0, laserLoweringTimerMax = 60, laserLiftingTimerMax = 60, missileCount = 0,
			invincibilityTimer = 0, dyingTimer = 0;
	/**
	 * paused and a non-zero pauseTimer both freeze the normal side-to-side and bobbing motion.
	 * followingDribble marks the pound's tracking phase, and pounding marks its fall. isPounding
	 * keeps the warning column updated and drawn.
	 */
	private boolean attacking = false, paused = false, waitForAlign = false, pounding = false,
			followingDribble = false, dying = false, fullyDead = false, isPounding = false;
	/**
	 * sineOmega is the phase of the vertical bob. amplitude switches between normalAmplitude and
	 * smallAmplitude only when the phase wraps past 2π, so the bob never jumps height mid-cycle.
	 */
	private float horizontalSpeed = 2.0f, bossLevelAlpha = 0.9f, gravity = 0.17f, poundVerticalSpeed = 0.0f,
			sineOmega = 0.0f, amplitude = 8.0f, normalAmplitude = 8.0f, smallAmplitude = 4.0f;
	private AttackType currentAttack = AttackType.FIRECANNON;
	private List<AttackType> attackQueue = new ArrayList<AttackType>();
	/**
	 * Filled from outside this class. hurt reads indices 0, 4, 5 and 9, so at least ten platforms
	 * must be present before health drops to 2. The death sequence reads index 0.
	 */
	public List<FinalArenaPlatform> finalArenaPlatforms = new ArrayList<FinalArenaPlatform>();
	private Cannon currentCannon = null;
	private LaserGun currentLaserGun = null;
	private Whiteout whiteout = null;
	private Rectangle poundRect = new Rectangle();
	private Color poundColor = Color.RED.cpy();
	private Random rand = new Random();
	/**
	 * -1 means no sound instance id is held, and the stop calls are skipped.
	 */
	private long currentPoundSound = -1, alarmSound = -1;
	/**
	 * Reused as the buffer passed to collisionsWith and collisionsWithAtPos, and replaced by the
	 * list they return.
	 */
	List<Collision> collisions;
	
	/**
	 * The boss starts inactive with its intro sprite frozen at animation speed 0. activate makes
	 * it rise, and the first update restarts the animation. populateAttackList runs with the
	 * starting health of 6, giving FIRECANNON and BOMB. Tuning values from AssetLoader replace the
	 * field defaults set above.
	 */
	public Boss(GameWorld myWorld) {
		super(myWorld);
		
		collisions = new ArrayList<Collision>();
		setSprite(AssetLoader.spriteBossBotIntro);
		setAnimationSpeed(0f);
		setMask( new Mask(this) );
		// Outline of the body, with a raised block on top between x 24 and 39. The surface types
		// mark the part around that block as VULNERABLE. The rest is NORMAL, and only NORMAL parts
		// hurt Dribble on contact.
		List<Vector2> polygonPoints = new ArrayList<Vector2>( Arrays.asList( new Vector2(0,16), new Vector2(24,16), new Vector2(24,0), new Vector2(39,0), new Vector2(39,16), new Vector2(63,16), new Vector2(53,95), new Vector2(11,95) ));
		List<Integer> surfaceTypes = new ArrayList<Integer>( Arrays.asList( SurfaceTypes.NORMAL, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL ));
		getMask().addPolygon( polygonPoints, surfaceTypes );
		// Pivoting at the sprite centre makes getPos(true) the centre point, which weapons, the
		// fist and the hat are aligned to.
		setPivot( getSprite().getWidth()/2f, getSprite().getHeight()/2f );
		setDepth(90);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(false);
		populateAttackList();
		setActive(false);
		normalAmplitude = AssetLoader.bossNormalAmplitude;
		smallAmplitude = AssetLoader.bossSmallAmplitude;
		attackPauseTimerMax = AssetLoader.bossAttackPauseTimerMax;
		attackPauseTimer = attackPauseTimerMax;
		horizontalSpeed = AssetLoader.bossHorizontalSpeed;
		poundColor.a = 0.3f;
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// Copied before any movement so that the end of update can push Dribble by exactly the
		// distance the boss moved this frame.
		Vector2 lastPos = getPos(false).cpy();
		
		if ( getAnimationSpeed() == 0f ) {
			setAnimationSpeed(15f);
		}
		if ( !dying ) {
			
			if ( !attacking ) {
				// At exactly 0, startAttacks chooses the attack and swaps in its text sprite. The
				// timer then keeps going negative until that sprite reaches frame 7. POUND sets
				// attacking itself, so it never reaches this second step.
				attackPauseTimer--;
				if ( attackPauseTimer == 0 ) {
					startAttacks();
				}
				// The sprite set by startAttacks identifies which attack to launch.
				// toggleAttacking also reloads attackPauseTimer for the next pause.
				if ( attackPauseTimer < 0 && getFrame() == 7 ) {
					toggleAttacking();
					if ( getSprite() == AssetLoader.spriteBossBotFireText ) {
						startFireCannonAttack();
					} else if ( getSprite() == AssetLoader.spriteBossBotBombText ) {
						startBombAttack();
					} else if ( getSprite() == AssetLoader.spriteBossBotMissileText ) {
						startMissileAttack();
					} else if ( getSprite() == AssetLoader.spriteBossBotLaserText ) {
						startLaserAttack();
					} else if ( getSprite() == AssetLoader.spriteBossBotFistText ) {
						startFistAttack();
					}
				}
			} else {
				updateAttacks();
			}
			
			// Both timers clamp at 0. A pauseTimer of 30, set by each bomb or missile drop, holds
			// the boss still for 30 frames.
			pauseTimer--;
			if ( pauseTimer < 0 ) {
				pauseTimer = 0;
			}
			invincibilityTimer--;
			if ( invincibilityTimer < 0 ) {
				invincibilityTimer = 0;
			}

			// Bobbing is skipped while the vertical velocity is at most -1. That keeps the rise
			// from activate (about -1.19 per frame) intact until a bounce replaces it with a
			// horizontal velocity. The bob is y = 75 + sin(phase)·amplitude, so an amplitude of 8
			// gives y from 67 to 83.
			if ( followingDribble == false ) {
				if ( pauseTimer <= 0 && !paused ) {
					moveByVelocity();
					if ( getGridVelocity().y > -1f ) {
						sineOmega += 0.1f;
						while ( sineOmega >= Math.PI * 2 ) {
							sineOmega -=  Math.PI * 2;
							amplitude = normalAmplitude;
						}
						setPos( getPos(false).x, 75f + (float)Math.sin( sineOmega ) * amplitude, false );
					}
				}
			} else {
				// During the pound's tracking phase, the boss snaps to Dribble's x when closer
				// than one step, or else moves one step toward it. For example, with a speed of 2
				// and a gap of 1.5, it snaps.
				if ( getDribble() != null ) {
					if ( Math.abs(getDribble().getPos(true).x - getPos(true).x) < horizontalSpeed ) {
						setPos( getDribble().getPos(true).x, getPos(true).y, true );
					} else if ( getPos(true).x > getDribble().getPos(true).x ) {
						movePos( -horizontalSpeed, 0 );
					} else {
						movePos( horizontalSpeed, 0 );
					}
					sineOmega += 0.1f;
					while ( sineOmega >= Math.PI * 2 ) {
						sineOmega -=  Math.PI * 2;
						amplitude = smallAmplitude;
					}
					setPos( getPos(false).x, 75f + (float)Math.sin( sineOmega ) * amplitude, false );
				}
			}
			
			// Bounces between a left edge of x 64 and a right sprite edge of x 544.
			// setGridVelocity also zeroes any vertical component.
			if ( getPos(false).x < 64 ) {
				setGridVelocity( horizontalSpeed, 0 );
			}
			if ( getPos(false).x + getSprite().getWidth() > 544 ) {
				setGridVelocity( -horizontalSpeed, 0 );
			}
			// (x − 64) % 48 is the centre's offset within a 48-pixel column starting at 64. The
			// fist drops when that offset is within 5 of the column middle, 24. For example, a
			// centre x of 136 gives 72 % 48 = 24, so the fist drops. After it drops, the boss
			// pauses, and updateFistAttack waits until unpause is called.
			if ( waitForAlign == true && Math.abs(24f - ((getPos(true).x - 64) % 48)) < 5 ) {
				waitForAlign = false;
				BossFist currentFist = new BossFist(getWorld(), this);
				currentFist.setPos( getPos(true).x, getPos(true).y, true );
				getWorld().createEntity(currentFist);
				pause();
			}
			
			if ( isPounding ) {
				updatePoundRect();
			}
			// Thrust flames are suppressed during the pound's fall and rest, and are otherwise
			// emitted every fifth frame from both bottom corners, 12 pixels in.
			if ( !(attacking && currentAttack == AttackType.POUND && ( followingDribble == false && ( pounding == true || attackTimer > 0 ) ) )) {
				if ( ((DribbleWorld) getWorld()).getFramesSinceLevelCreation() % 5 == 0 ) {
					createThrustParticle(getPos(false).x + 12, getPos(false).y + getSprite().getHeight());
					createThrustParticle(getPos(false).x + getSprite().getWidth() - 12, getPos(false).y + getSprite().getHeight());
				}
			}
			
		} else {
			// Death timeline in frames: explosions until 600, with the interval shrinking from 30
			// to 10 to 3 frames. The whiteout fades in from 300 to 600 and out from 600 to 900. A
			// black fade runs from 1170 to 1270, and the credits start after 1270.
			if ( dyingTimer >= 300 && dyingTimer <= 600 ) {
				float newAlpha = (dyingTimer - 300) / 300f;
				whiteout.setWhiteout( newAlpha );
			}
			if ( dyingTimer < 600 ) {
				Random rand = new Random();
				boolean genExp = false;
				if ( dyingTimer < 200 ) {
					if ( dyingTimer % 30 == 0 ) {
						genExp = true;
					}
				} else if ( dyingTimer < 400 ){
					if ( dyingTimer % 10 == 0 ) {
						genExp = true;
					}
				} else {
					if ( dyingTimer % 3 == 0 ) {
						genExp = true;
					}
				}
				if ( genExp ) {
					Particle particle = new Particle(getWorld());
					particle.setDieOnAnimationEnd(true);
					particle.setSprite(AssetLoader.spriteBossMissileExploding);
					particle.setPivot(particle.getSprite().getWidth()/2f, particle.getSprite().getHeight()/2f);
					particle.setPos( getPos(false).x + rand.nextFloat() * getSprite().getWidth(), getPos(false).y + rand.nextFloat() * getSprite().getHeight(), true );
					particle.setDepth(1000);
					getWorld().createEntity(particle);
				}
			} else {
				if ( fullyDead == false ) {
					AssetLoader.musicHandler.stopMusic();
					AssetLoader.musicFinalFanfare.play();
					setVisible(false);
					setSolid(false);
					setCollidingWithDribble(false);
					setPushDribble(false);
					setMask( new Mask(this) );
					fullyDead = true;
					// Each DribbleFriend is released at the top y of the first arena platform. Any
					// entity using the cage sprite is destroyed.
					for ( Entity entity : getWorld().getEntityList() ) {
						if ( entity instanceof DribbleFriend ) {
							((DribbleFriend) entity).free( (int) finalArenaPlatforms.get(0).getPos(false).y );
						} else if ( entity.getSprite() == AssetLoader.spriteFinalArenaCage ) {
							entity.destroy();
						}
					}
				}
				if ( dyingTimer <= 900 ) {
					float newAlpha = (900 - dyingTimer) / 300f;
					whiteout.setWhiteout( newAlpha );
				}
				if ( dyingTimer > 1270 ) {
					((DribbleWorld) getWorld()).startCredits();
					// Returning here also stops dyingTimer from advancing, so startCredits is
					// called on every later update.
					return;
				} else if ( dyingTimer > 1170 ) {
					whiteout.setIsBlack(true);
					float amount = ( dyingTimer - 1170 ) / 100f;
					if ( amount > 1 ) {
						amount = 1;
					}
					whiteout.setWhiteout(amount);
				}
			}
			dyingTimer++;
		}
		
		// Contact is ignored during the intro. Touching a NORMAL part hurts Dribble unless
		// isSafeToTouch. Dribble is always pushed by the boss's own movement this frame, which
		// carries it along.
		if ( getSprite() != AssetLoader.spriteBossBotIntro ) {
			Dribble dribble = getDribble();
			if (dribble != null) {
				collisions = collisionsWith(dribble, collisions);
				if (collisions.size() > 0) {

					boolean isHurting = false;
					if (isSafeToTouch() == false) {
						for (Collision collision : collisions) {
							if (collision.getColliderPart() != null
									&& collision.getColliderPart()
											.getSurfaceType() == SurfaceTypes.NORMAL) {
								isHurting = true;
								break;
							}
						}
					}
					if (isHurting == true) {
						dribble.hurt(1);
					}
					dribble.push(new Vector2(
							dribble.getPos(false).x + getPos(false).x - lastPos.x, 
							dribble.getPos(false).y + getPos(false).y - lastPos.y), 
							false, this, collisions.get(0).getColliderPart());
				}
			}
		}
	}
	
	/**
	 * Flames drift 2 pixels per frame in positive y, the direction the pound falls. They are drawn
	 * at three-quarter scale and are removed when their animation ends.
	 */
	private void createThrustParticle(float x, float y) {
		Particle particle = new Particle(getWorld());
		particle.setDepth(30);
		particle.setAnimationSpeed(12.5f);
		particle.setDieOnAnimationEnd(true);
		particle.setSprite(AssetLoader.spriteFireParticle);
		particle.setPivot(AssetLoader.spriteFireParticle.getWidth()/2f, AssetLoader.spriteFireParticle.getHeight()/2f);
		particle.setScale(0.75f);
		particle.setPos( x, y, true );
		particle.setGridVelocity( 0, 2 );
		getWorld().createEntity(particle);
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// Flicker while invincible: frames are skipped while timer % 10 is 5 to 9. For example, a
		// timer of 30 is drawn, but 29 through 25 are not.
		if ( invincibilityTimer % 10 < 5 ) {
			// In world 6, level 4 only, two triangles cover the 608×416 screen in black. Once the
			// boss is active, the black fades by 0.01 per draw, going from 0.9 to 0 in 90 draws.
			if ( ((DribbleWorld) getWorld()).getSelectedWorld() == 6 && ((DribbleWorld) getWorld()).getSelectedLevel() == 4 ) {
				if ( bossLevelAlpha > 0 ) {
					float x1 = 0, y1 = 0, x2 = 608, y2 = 0, x3 = 0, y3 = 416, x4 = 608, y4 = 416;
					AssetLoader.spriteBlack.drawMonocolorTriangle(x1, y1, x2, y2, x3, y3, bossLevelAlpha, renderer);
					AssetLoader.spriteBlack.drawMonocolorTriangle(x4, y4, 608, 0, 0, 416, bossLevelAlpha, renderer);
					if ( isActive() ) {
						bossLevelAlpha -= 0.01f;
						if ( bossLevelAlpha < 0 ) {
							bossLevelAlpha = 0;
						}
					}
				}
			}
			if ( isPounding ) {
				AssetLoader.spriteWhite.drawMonocolorTriangle(poundRect.x, poundRect.y, poundRect.x + poundRect.width, poundRect.y, poundRect.x, poundRect.y + poundRect.height, poundColor, renderer);
				AssetLoader.spriteWhite.drawMonocolorTriangle(poundRect.x + poundRect.width, poundRect.y + poundRect.height, poundRect.x + poundRect.width, poundRect.y, poundRect.x, poundRect.y + poundRect.height, poundColor, renderer);
			}
			super.draw(renderer);
			// The hat frame is 6 − health, giving frames 0 to 2 for health 6 to 4. The weakness
			// frame is 3 − health, giving frames 0 to 2 for health 3 to 1.
			if ( getSprite() != AssetLoader.spriteBossBotIntro ) {
				if ( health > 3 && health < 7 ) {
					AssetLoader.spriteBossBotHat.draw( getPos(true).x - AssetLoader.spriteBossBotHat.getWidth()/2f, getPos(false).y, 6 - health, 1f,1f,0,0,0, renderer );
				} else if ( health > 0 ) {
					AssetLoader.spriteBossBotWeakness.draw( getPos(true).x - AssetLoader.spriteBossBotWeakness.getWidth()/2f, getPos(false).y + 8, 3 - health, 1f,1f,0,0,0, renderer );
				}
			}
		}
	}

	/**
	 * Covers the middle half of the sprite's width, from its bottom edge down to y 1000. The extra
	 * 2 pixels overlap the body and the bottom.
	 */
	private void updatePoundRect() {
		float maxY = 1000;
		float x1 = getPos(false).x + getSprite().getWidth()/4f, x2 = getPos(false).x + ( getSprite().getWidth() * 3 ) / 4f;
		poundRect.set( x1, getPos(false).y + getSprite().getHeight() - 1, x2 - x1, maxY - (getPos(false).y + getSprite().getHeight()) + 2  );
	}

	/**
	 * Every attack except POUND only swaps in a telegraph sprite here. The weapon appears later,
	 * when update sees frame 7.
	 */
	private void startAttacks() {
		currentAttack = decideAttack();
		switch ( currentAttack ) {
			case FIRECANNON: setSprite( AssetLoader.spriteBossBotFireText ); break;
			case BOMB: setSprite( AssetLoader.spriteBossBotBombText ); break;
			case MISSILE: setSprite( AssetLoader.spriteBossBotMissileText ); break;
			case LASER: setSprite( AssetLoader.spriteBossBotLaserText ); break;
			case FIST: setSprite( AssetLoader.spriteBossBotFistText ); break;
			case POUND: startPoundAttack(); toggleAttacking(); break;
		}
	}

	private void toggleAttacking() {
		attacking = true;
		attackPauseTimer = attackPauseTimerMax;
	}

	/**
	 * The cannon starts inactive, pointing at π and tracking Dribble. updateFireCannonAttack
	 * lowers it, activates it, then lifts it away. The lowering and lifting timers are loaded
	 * here.
	 */
	private void startFireCannonAttack() {
		currentCannon = new Cannon(getWorld());
		currentCannon.setPos( getPos(true).x, getPos(true).y, true );
		currentCannon.setAttacking(false);
		currentCannon.setDrawBase(false);
		currentCannon.setFollowingDribble(true);
		currentCannon.setDepth(89);
		currentCannon.setType(CannonTypes.FIRE);
		currentCannon.setCannonAngle1((float) Math.PI);
		currentCannon.setCannonAngle2((float) Math.PI);
		currentCannon.setActive(false);
		currentCannon.setForceUpdate(false);
		currentCannon.setInterval( 60 );
		getWorld().createEntity(currentCannon);
		loweringTimer = cannonLoweringTimerMax;
		liftingTimer = cannonLiftingTimerMax;
		AssetLoader.soundBossWeaponDraw.play( AssetLoader.soundVolume * AssetLoader.vlmBossWeaponDraw );
	}
	
	/**
	 * One bomb drops now and bombCount queues two more, 90 frames apart. The attack finishes 90
	 * frames after the third bomb, about 270 frames in total.
	 */
	private void startBombAttack() {
		bombAttack();
		bombCount = 2;
		attackTimer = 90;
	}

	private void bombAttack() {
		pauseTimer = 30;
		Bomb bomb = new Bomb(getWorld());
		bomb.setBoss(this);
		bomb.setPos( getPos(true).x, getPos(true).y + 30, true );
		getWorld().createEntity(bomb);
	}

	/**
	 * Two missiles are fired 135 frames apart. The attack finishes 135 frames after the second.
	 */
	private void startMissileAttack() {
		missileAttack();
		missileCount = 1;
		attackTimer = 135;
	}

	private void missileAttack() {
		pauseTimer = 30;
		BossMissile missile = new BossMissile(getWorld());
		AssetLoader.soundBossMissileLaunch.play( AssetLoader.soundVolume * AssetLoader.vlmBossMissileLaunch );
		missile.setPos( getPos(true).x, getPos(true).y + 30, true );
		missile.setRotation( 180 );
		getWorld().createEntity(missile);
	}

	private void startLaserAttack() {
		currentLaserGun = new LaserGun(getWorld());
		currentLaserGun.setPos( getPos(true).x, getPos(true).y, true );
		currentLaserGun.setDepth(49);
		currentLaserGun.setAnimationSpeed(0f);
		getWorld().createEntity(currentLaserGun);
		loweringTimer = laserLoweringTimerMax;
		liftingTimer = laserLiftingTimerMax;
	}
	
	private void startFistAttack() {
		waitForAlign = true;
	}
	
	public void pause() {
		paused = true;
	}
	
	public void unpause() {
		paused = false;
	}

	/**
	 * paused stops the normal bob during the pound, so updatePoundAttack clears it when the boss
	 * has risen back to y 75. The 300 frames here are the tracking phase. The alarm id is kept so
	 * the fall can stop it.
	 */
	private void startPoundAttack() {
		paused = true;
		followingDribble = true;
		attackTimer = 300;
		isPounding = true;
		setSprite(AssetLoader.spriteBossPounding);
		alarmSound = AssetLoader.soundBossPoundTelegraph.play( AssetLoader.soundVolume * AssetLoader.vlmBossPoundTelegraph );
	}

	private void updateAttacks() {
		switch ( currentAttack ) {
			case FIRECANNON: updateFireCannonAttack(); break;
			case BOMB: updateBombAttack(); break;
			case MISSILE: updateMissileAttack(); break;
			case LASER: updateLaserAttack(); break;
			case FIST: updateFistAttack(); break;
			case POUND: updatePoundAttack(); break;
		}
	}

	/**
	 * Runs in three phases. While lowering, the offset is (60 − t)·50/60, so t = 30 gives 25
	 * pixels. The cannon then holds at 50 pixels and fires for 240 frames. Finally it is disarmed,
	 * reset to π, lifted back by t·50/60, destroyed, and the attack finishes.
	 */
	private void updateFireCannonAttack() {
		float cannonExtendLength = 50;
		if ( loweringTimer > 0 ) {
			loweringTimer--;
			if ( loweringTimer <= 0 ) {
				attackTimer = 240;
				currentCannon.setActive(true);
				currentCannon.setAttacking(true);
			} else {
				currentCannon.setPos( getPos(true).x, getPos(true).y + ( cannonLoweringTimerMax - loweringTimer ) * cannonExtendLength / cannonLoweringTimerMax, true );
			}
		} else if ( attackTimer > 0 ) {
			currentCannon.setPos( getPos(true).x, getPos(true).y +  cannonExtendLength, true );
			attackTimer--;
		} else {
			currentCannon.setActive(false);
			currentCannon.setAttacking(false);
			currentCannon.setCannonAngle1((float) Math.PI);
			currentCannon.setCannonAngle2((float) Math.PI);
			liftingTimer--;
			if ( liftingTimer <= 0 ) {
				currentCannon.destroy();
				currentCannon = null;
				finishAttack();
			} else {
				currentCannon.setPos( getPos(true).x, getPos(true).y + liftingTimer * cannonExtendLength / cannonLiftingTimerMax, true );
			}
		}
	}
	
	/**
	 * The countdown hits 0 once per bomb interval. Each hit either drops another bomb and restarts
	 * the 90 frames, or finishes the attack once bombCount is 0.
	 */
	private void updateBombAttack() {
		attackTimer --;
		if ( attackTimer <= 0 ) {
			if ( bombCount > 0 ) {
				bombCount --;
				bombAttack();
				attackTimer = 90;
			} else {
				finishAttack();
			}
		}
	}

	private void updateMissileAttack() {
		attackTimer--;
		if ( attackTimer <= 0 ) {
			if ( missileCount > 0 ) {
				missileCount--;
				missileAttack();
				attackTimer = 135;
			} else {
				finishAttack();
			}
		}
	}

	/**
	 * Follows the same lower, hold and lift phases as the cannon, with a 60-pixel reach. While the
	 * laser fires, pauseTimer matches attackTimer so the boss stays still above the beam.
	 */
	private void updateLaserAttack() {
		float laserExtendLength = 60;
		if ( loweringTimer > 0 ) {
			loweringTimer--;
			if ( loweringTimer <= 0 ) {
				attackTimer = AssetLoader.bossLaserPauseTimerMax;
				pauseTimer = AssetLoader.bossLaserPauseTimerMax;
				currentLaserGun.setLasering(true);
			} else {
				currentLaserGun.setPos( getPos(true).x, getPos(true).y + ( cannonLoweringTimerMax - loweringTimer ) * laserExtendLength / cannonLoweringTimerMax, true );
			}
		} else if ( attackTimer > 0 ) {
			currentLaserGun.setPos( getPos(true).x, getPos(true).y +  laserExtendLength, true );
			currentLaserGun.setAnimationSpeed(15f);
			attackTimer--;
		} else {
			currentLaserGun.setLasering(false);
			liftingTimer--;
			currentLaserGun.setFrame(0);
			currentLaserGun.setAnimationSpeed(0f);
			if ( liftingTimer <= 0 ) {
				currentLaserGun.destroy();
				currentLaserGun = null;
				finishAttack();
			} else {
				currentLaserGun.setPos( getPos(true).x, getPos(true).y + liftingTimer * laserExtendLength / cannonLiftingTimerMax, true );
			}
		}
	}
	
	/**
	 * Completes only after the fist has dropped (waitForAlign is false) and unpause has been
	 * called.
	 */
	private void updateFistAttack() {
		if ( waitForAlign == false && paused == false ) {
			finishAttack();
		}
	}

	/**
	 * The pound has four phases: tracking Dribble for 300 frames, falling, resting on a platform
	 * while vulnerable, and rising back to y 75.
	 */
	private void updatePoundAttack() {
		if ( followingDribble == true ) {
			if ( attackTimer > 0 ) {
				attackTimer --;
			} else {
				followingDribble = false;
				pounding = true;
				// Starting at -1 makes the boss lift slightly before gravity (0.17 per frame)
				// pulls it down, with the speed turning positive after about 6 frames.
				poundVerticalSpeed = -1;
				if ( alarmSound >= 0 ) {
					AssetLoader.soundBossPoundTelegraph.stop(alarmSound);
				}
				AssetLoader.soundBossPoundWhoosh.play( AssetLoader.soundVolume * AssetLoader.vlmBossPoundWhoosh );
				paused = true;
			}
		} else {
			if ( pounding ) {
				poundVerticalSpeed += gravity;
				Vector2 posAfterMove = getPos(false).cpy().add( new Vector2(0,poundVerticalSpeed) );
				// Collisions are tested at the next position. Landing on a platform snaps the boss
				// to contact and starts a 300-frame rest. If Dribble is in the way, it is shoved
				// down instead, and the boss does not move this frame.
				for ( Entity entity : getWorld().getEntityList() ) {
					if ( entity instanceof FinalArenaPlatform ) {
						collisions = collisionsWithAtPos(entity, posAfterMove, collisions);
						if ( collisions.size() > 0 ) {
							float magToTouch = getMagnitudeToTouch( entity, new Vector2(0,poundVerticalSpeed), collisions );
							AssetLoader.soundBossPound.play( AssetLoader.soundVolume * AssetLoader.vlmBossPound );
							setSprite(AssetLoader.spriteBossWeak);
							setAnimationSpeed(0);
							movePos( 0, magToTouch );
							pounding = false;
							attackTimer = 300;
							return;
						}
					} else if ( entity instanceof Dribble ) {
						collisions = collisionsWithAtPos(entity, posAfterMove, collisions);
						if ( collisions.size() > 0 ) {
							((Dribble) entity).push( new Vector2( entity.getPos(false).x, entity.getPos(false).y + poundVerticalSpeed ), false, this, collisions.get(0).getCollideePart());
							return;
						}
					}
				}
				movePos( 0, poundVerticalSpeed );
			} else if ( attackTimer > 0 ) {
				attackTimer --;
				// Spreads the weak sprite's 14 frames over the rest. For example, t = 299 gives 14
				// − 13 − 1 = 0, t = 150 gives 6, and t = 0 gives 13.
				int frame = 14 - (attackTimer * 14) / 300 - 1;
				if ( frame >= 14 ) {
					frame = 13;
				}
				setFrame(frame);
				isPounding = false;
			} else {
				if ( getSprite() == AssetLoader.spriteBossWeak ) {
					setAnimationSpeed(15f);
					setSprite(AssetLoader.spriteBossBot);
				}
				isPounding = false;
				movePos( 0, -2 );
				// Once the boss is back at y 75, the queue is rebuilt for the health left after
				// any hits during the rest.
				if ( getPos(false).y <= 75 ) {
					setPos(getPos(false).x, 75, false);
					paused = false;
					pauseTimer = 0;
					finishAttack();
					populateAttackList();
				}
			}
		}
	}
		
	/**
	 * Draws from the queue without replacement using the world's Random, so every queued attack
	 * runs once in random order before a pound.
	 */
	private AttackType decideAttack() {
		AttackType type;
		if ( attackQueue.size() > 0 ) {
			int randAttack = ((DribbleWorld) getWorld()).getRandom().nextInt(attackQueue.size());
			type = attackQueue.get(randAttack);
			attackQueue.remove(type);
		} else {
			type = AttackType.POUND;
		}
		return type;
	}

	private void populateAttackList() {
		attackQueue.clear();
		// The default case covers health 1 and any value outside 2 to 6.
		switch( health ) {
			case 2:
				attackQueue.add( AttackType.FIST );
				attackQueue.add( AttackType.LASER );
				attackQueue.add( AttackType.MISSILE );
			break;
			case 3:
				attackQueue.add( AttackType.FIST );
				attackQueue.add( AttackType.FIRECANNON );
				attackQueue.add( AttackType.BOMB );
			break;
			case 4:
				attackQueue.add( AttackType.MISSILE );
				attackQueue.add( AttackType.LASER );
				attackQueue.add( AttackType.BOMB );
			break;
			case 5:
				attackQueue.add( AttackType.LASER );
				attackQueue.add( AttackType.FIRECANNON );
				attackQueue.add( AttackType.BOMB );
			break;
			case 6:
				attackQueue.add( AttackType.FIRECANNON );
				attackQueue.add( AttackType.BOMB );
			break;
			default:
				attackQueue.add( AttackType.FIST );
				attackQueue.add( AttackType.FIRECANNON );
				attackQueue.add( AttackType.MISSILE );
				attackQueue.add( AttackType.BOMB );
			break;
		}
	}

	private void finishAttack() {
		attacking = false;
		attackPauseTimer = attackPauseTimerMax;
	}
	
	/**
	 * When the intro ends, the boss starts moving right. A text sprite ending returns to the
	 * normal sprite. The pounding sprite is kept while the attack runs.
	 */
	@Override
	public void animationEnd() {
		if ( getSprite() != AssetLoader.spriteBossBot ) {
			if ( getSprite() == AssetLoader.spriteBossBotIntro ) {
				setGridVelocity( horizontalSpeed, 0 );
			}
			if ( !(getSprite() == AssetLoader.spriteBossPounding && attacking == true) ) {
				setSprite(AssetLoader.spriteBossBot);
			}
			setSolid(true);
		}
	}
	
	public void activate() {
		setActive(true);
		// Rising at 10/8.4, about 1.19 pixels per frame. The bob stays off until a bounce resets
		// the velocity.
		setGridVelocity(0,-10f/8.4f);
	}
	
	@Override
	public void hit() {
		if ( isVulnerable() ) {
			attackTimer = 30;
			hurt();
			AssetLoader.sndGrpRobotTakeHit1.playRandom( AssetLoader.soundVolume * AssetLoader.vlmRobotTakeHit1 );
		}
	}

	private void hurt() {
		
		// Grants 30 frames of invincibility. At health 3 or less, the top block of the mask is
		// lowered from y 0 to y 8. At 2 or less, the outer platforms 0 and 9 are pushed down for
		// good, and at 1 or less the middle platforms 4 and 5 are too. At 0 the boss dies.
		if ( invincibilityTimer <= 0 ) {
			health--;
			if ( health <= 3 ) {
				List<Vector2> polygonPoints = new ArrayList<Vector2>( Arrays.asList( new Vector2(0,16), new Vector2(24,16), new Vector2(24,8), new Vector2(39,8), new Vector2(39,16), new Vector2(63,16), new Vector2(53,95), new Vector2(11,95) ));
				List<Integer> surfaceTypes = new ArrayList<Integer>( Arrays.asList( SurfaceTypes.NORMAL, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.VULNERABLE, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL ));
				setMask( new Mask(this) );
				getMask().addPolygon( polygonPoints, surfaceTypes );
			}
			if ( health <= 2 ) {
				finalArenaPlatforms.get(0).permDown = true;
				finalArenaPlatforms.get(0).pushDown();
				finalArenaPlatforms.get(9).permDown = true;
				finalArenaPlatforms.get(9).pushDown();
			}
			if ( health <= 1 ) {
				finalArenaPlatforms.get(4).permDown = true;
				finalArenaPlatforms.get(4).pushDown();
				finalArenaPlatforms.get(5).permDown = true;
				finalArenaPlatforms.get(5).pushDown();
			}
			if ( health <= 0 ) {
				die();
			}
			invincibilityTimer = 30;
		}
	}
	
	/**
	 * Dribble is made invincible and its UI hidden for the cutscene. The new four-point mask has
	 * no VULNERABLE part.
	 */
	private void die() {
		if ( getDribble() != null ) {
			getDribble().setInvincible(true);
			getDribble().setDrawingUI(false);
		}
		dying = true;
		dyingTimer = 0;
		for ( FinalArenaPlatform platform : finalArenaPlatforms ) {
			platform.getUp();
		}
		AssetLoader.musicHandler.stopMusic();
		AssetLoader.musicBossDefeat.play();
		whiteout = new Whiteout(getWorld());
		getWorld().createEntity(whiteout);
		List<Vector2> polygonPoints = new ArrayList<Vector2>( Arrays.asList( new Vector2(0,16), new Vector2(63,16), new Vector2(53,95), new Vector2(11,95) ));
		List<Integer> surfaceTypes = new ArrayList<Integer>( Arrays.asList( SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL ));
		setMask( new Mask(this) );
		getMask().addPolygon( polygonPoints, surfaceTypes );
	}

	public boolean isVulnerable() {
		// True only during the pound's rest phase, while not invincible.
		return currentAttack == AttackType.POUND && !followingDribble && !pounding && attackTimer > 0 && invincibilityTimer <= 0;
	}
	
	/**
	 * During a fall, this ends the pound early. With pounding false and attackTimer at 0, the next
	 * update goes straight to rising and skips the vulnerable rest.
	 */
	public void hurtDribble() {
		getDribble().hurt(1);
		if ( pounding ) {
			pounding = false;
			attackTimer = 0;
			if ( currentPoundSound >= 0 ) {
				AssetLoader.soundBossPound.stop(currentPoundSound);
			}
		}
	}
	
	public boolean isSafeToTouch() {
		// True once a pound's rest has run out. This covers the rise and the pause after it, until
		// the next attack replaces currentAttack.
		return currentAttack == AttackType.POUND && !pounding && attackTimer <= 0;
	}
	
	@Override
	public void loadRelevantSounds() {
		// Loads every boss weapon sound, plus the cannon sound groups used by the Cannon this boss
		// spawns.
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup ( AssetLoader.sndGrpRobotTakeHit1Names );
		AssetLoader.loadSound( AssetLoader.soundFileBossPoundv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossMissileLaunchv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossWeaponDrawv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossPoundTelegraphv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossPoundWhooshv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossBombDropv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossBombFusev1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossBombExplodev1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossFistChainUpv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossFistChainDropv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossFistPoundv1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossMissileExplodev1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossLaserChargev1 );
		AssetLoader.loadSound( AssetLoader.soundFileBossLaserFirev1 );
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonShootingFireballNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonShootingGooeyballNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonShootingOilballNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonShootingPlayerNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonGooeySplatteringNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonOilSplatteringNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonFireLightingOilNames);
	}
}
