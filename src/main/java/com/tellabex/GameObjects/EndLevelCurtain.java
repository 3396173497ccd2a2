/*
 * Shows the end of a level: a curtain slides down over the view, waits for a tap, then tallies the
 * level's gumballs into a running total before calling DribbleWorld.endLevel. Movement and the
 * tally run in draw, one step per drawn frame. update only records the tap and steps the spring
 * that makes the total pop. The order is: the curtain falls, a tap starts tappedTimer, the
 * counters slide up for 60 frames, gumballs move over in batches of 5, and then finalTimer runs
 * out.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;
import java.util.Random;

public class EndLevelCurtain extends DribbleEntity {

	private Random random = new Random();

	private int gumballFrame = 0;
	private int gumballsCollected = 0;
	/**
	 * Counts down from tappedTimerMax after the tap; tappedTimerMax minus this timer drives the
	 * slide offsets in draw.
	 */
	private int tappedTimer = 60;
	private int tappedTimerMax = 60;
	private int totalGumballs = 0;
	private int finalTimer = 120;
	private int totalGumballFrame = -1;
	
	private boolean goldenCollected = false;
	
	private boolean tapped = false;
	private boolean finalStarted = false;
	private DribbleText dribbleText = new DribbleText();
	
	private float radianStepCounter = 0;
	
	private TouchEvent endLevelTap = null;
	
	private NumericSpring spring = null;
	
	public EndLevelCurtain(GameWorld myWorld, boolean goldenCollected, int gumballsCollected, int totalGumballs) {
		super(myWorld);
		setPos(myWorld.getCamPos(false), false);
		setDepth(200);
		gumballFrame = random.nextInt(5);
		// totalGumballFrame starts at -1 so the loop runs at least once, drawing from 0 to 4 until
		// it differs from gumballFrame.
		while(totalGumballFrame < 0 || gumballFrame == totalGumballFrame) {
			totalGumballFrame = random.nextInt(5);
		}
		
		this.gumballsCollected = gumballsCollected;
		this.goldenCollected = goldenCollected;
		this.totalGumballs = totalGumballs;
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		AssetLoader.spriteLevelEndTile.drawTiled(0, getPos(false).x,
												 getPos(false).y - getWorld().getGameDimensions().y,
												 getWorld().getGameDimensions().x,
												 getWorld().getGameDimensions().y,
												 renderer);
		AssetLoader.spriteLevelEndTransition.drawTiled(0,
													   getPos(false).x,
													   getPos(false).y,
												 	   getWorld().getGameDimensions().x,
												 	   AssetLoader.spriteLevelEndTransition.getHeight(),
												 	   renderer);
		
		
		// Falls 5 units per drawn frame until y reaches camera y plus game height, and from then
		// on is pinned there.
		if(getPos(false).y < getWorld().getCamPos(false).y + getWorld().getGameDimensions().y) {
			movePos(0,5);
		} else
		{
			radianStepCounter += Math.PI / 40d;
			// Wrapping at 4π keeps the half-angle used for the "Tap" scale continuous. At π/40 per
			// draw the rotation repeats every 80 frames and the scale every 160.
			if(radianStepCounter > Math.PI * 4f)
			{
				radianStepCounter -= Math.PI * 4f;
			}
			float rotation = (float) (Math.sin(radianStepCounter) * 10f);
			setPos(new Vector2(getPos(false).x, getWorld().getCamPos(false).y + getWorld().getGameDimensions().y), false);
			
			if(tapped) {
				tappedTimer--;
			}
			
			if(tappedTimer < 0) {
				tappedTimer = 0;
				// Each frame after the countdown moves up to 5 gumballs into the total, e.g. 12
				// collected go to 7, 2 and 0 while the total gains 5, 5 and 2.
				if(gumballsCollected >= 5) {
					gumballsCollected -= 5;
					totalGumballs += 5;
				}else {
					totalGumballs += gumballsCollected;
					gumballsCollected = 0;
				}
				
				if(gumballsCollected <= 0) {
					finalStarted = true;
				}
				else if(((DribbleWorld)getWorld()).getFramesSinceLevelCreation() % 5 == 0) {
					spring = new NumericSpring(0.4f,0.5f,15);
					AssetLoader.sndGrpPlayerCollectGumball.playRandom(AssetLoader.soundVolume * AssetLoader.vlmPlayerCollectGumball);
				}
			}
			
			if(finalStarted) {
				finalTimer--;
				if(finalTimer < 0) {
					((DribbleWorld)getWorld()).endLevel();
				}
			}
			
			float extraGoldenY = -(tappedTimerMax - tappedTimer) * 5f;
			// Over the 60 countdown frames the collected counter rises by H·3/7 + 12 − (H/7 + 24)
			// − 30 in all (158 with game height H of 700), ending 30 below the golden count's
			// starting y. It then rises 5 more per frame during the last 60 frames of finalTimer.
			float extraGumballsY = -(tappedTimerMax - tappedTimer) * (((DribbleWorld)getWorld()).getGameDimensions().y * 3f/7f + 12f 
																	 - (((DribbleWorld)getWorld()).getGameDimensions().y / 7f + 24) - 30) / 60f 
																	 + (finalTimer <= 60? -(60-finalTimer) * 5 : 0);
			float extraTotalGumballsY = (5f) * -(tappedTimerMax - tappedTimer)
			 								+ (finalTimer <= 60? -(60-finalTimer) * 5 : 0);
			
			AssetLoader.spriteGoldenGumballUI.drawAbsolute(getWorld().getGameDimensions().x / 2f,
						 								   getWorld().getGameDimensions().y / 7f + extraGoldenY,
						 								   0, 1, 1, 0, 0, 0, renderer);
			//Draw Gumballs
			AssetLoader.spriteGumballUI.drawAbsolute(getWorld().getGameDimensions().x / 2f + 12,
					 								 getWorld().getGameDimensions().y * 3f/7f + extraGumballsY,
					 								 gumballFrame, 1, 1, 0, 0, 0, renderer);
			// Draw Total Gumballs
			AssetLoader.spriteGumballUI.drawAbsolute(getWorld().getGameDimensions().x / 2f + 12,
													 getWorld().getGameDimensions().y * 3f/7f + 330 + extraTotalGumballsY,
													 totalGumballFrame, 1, 1, 0, 0, 0, renderer);
			
			dribbleText.drawAbsolute(renderer, 
									 getWorld().getGameDimensions().x / 2f -15-5, 
									 getWorld().getGameDimensions().y / 7f + 24 + extraGoldenY, 
									 !goldenCollected? "0" : "1",
									 1, 1, 0, 
									 DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, AssetLoader.menuTextDefaultColor);
			dribbleText.drawAbsolute(renderer, 
					 				 getWorld().getGameDimensions().x / 2f - 15 * Integer.toString(gumballsCollected).length()-5, 
					 				 getWorld().getGameDimensions().y * 3f/7f + 12 + extraGumballsY,
					 				 Integer.toString(gumballsCollected),
					 				 1, 1, 0,
					 				 DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, AssetLoader.menuTextDefaultColor);
			// A spring value n stretches the total's width to 1+n, squashes its height to 1−n and
			// lifts it by 14n.
			dribbleText.drawAbsolute(renderer, 
									 getWorld().getGameDimensions().x / 2f - 15 * Integer.toString(totalGumballs).length()-5, 
									 getWorld().getGameDimensions().y * 3f/7f +12 + 330 + extraTotalGumballsY
									 - 14*(spring == null?0f:spring.getNum()),
									 Integer.toString(totalGumballs),
									 1 + (spring == null?0f:spring.getNum()), 1 - (spring == null?0f:spring.getNum()), 0,
									 DribbleText.Align.LEFT, DribbleText.Align.CENTER, 20, AssetLoader.menuTextDefaultColor);
			if(!tapped) {
				dribbleText.drawAbsolute(renderer, getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y * 5f/7f, "Tap",
											(float)Math.cos(radianStepCounter / 2) * .05f + 1f,
											(float)Math.sin(radianStepCounter / 2) * .05f + 1f,
											rotation,
											DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, AssetLoader.menuTextDefaultColor);
			}
		}
	}
	
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
						List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
						List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		if(getPos(false).y < getWorld().getCamPos(false).y + getWorld().getGameDimensions().y) {
			
		} else {
			for(TouchEvent touchEvent : touchEventList) {
				// The first TOUCH_DOWN is kept, and only a TOUCH_UP of that same event object
				// counts as the tap, so the event is tracked by identity while its type changes.
				// DEAD releases it so that a later touch can be tracked.
				if(endLevelTap == null && touchEvent.type == TouchEvent.Type.TOUCH_DOWN) {
					endLevelTap = touchEvent;
				}
				if(touchEvent == endLevelTap && touchEvent.type == TouchEvent.Type.TOUCH_UP) {
					tapped = true;
				}
			}
			if(endLevelTap != null && endLevelTap.type == TouchEvent.Type.DEAD) {
				endLevelTap = null;
			}
		}
		
		if(spring != null) {
			spring.update();
		}
	}
}
