/*
 * A couch of adjustable length made from sprite segments, which owns a row of CrankyCushion
 * entities. The couch creates, positions, draws and destroys its cushions. Whenever the cushion
 * count differs from couchSize, it rebuilds them along with its pivot and collision polygon. Any
 * spatial change is passed to each cushion through couchChanged, so the cushions follow the
 * couch's transform. After the first hit, the whole couch and its cushions flash between cyan and
 * white. The level editor can edit the size through a getter/setter pair.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrankyCouch extends DribbleEntity {
	/**
	 * Cushions owned by this couch, kept as separate world entities. The list is rebuilt whenever
	 * its size differs from couchSize and is destroyed along with the couch.
	 */
	private List<CrankyCushion> crankyCushions = new ArrayList<CrankyCushion>();
	private int couchSize = 3;
	private Color color = Color.WHITE;
	
	public CrankyCouch(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteCrankyCouch);
		// The pivot is centred across five sprite widths: the default couchSize of 3 plus two
		// ends. This is the same formula used when resizing.
		setPivot(getSprite().getWidth() * 5.0f/2.0f, getSprite().getHeight()/2);
		// The polygon covers a seat edge at y 25 running between two armrests that rise to y 13.
		// On resize, the right armrest vertices move with sprite width times couchSize.
		List<Vector2> maskPolygon = new ArrayList<Vector2>(Arrays.asList(new Vector2(23, 13), new Vector2(30, 13), new Vector2(30, 25), new Vector2(129, 25), new Vector2(129, 13), new Vector2(136, 13), new Vector2(136, 30), new Vector2(23, 30)));
		setMask(new Mask(this, maskPolygon));
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);
	}
	
	@Override
	public void onSpatialChange() {
		// This is null when called from the superclass constructor, because field initializers
		// have not run yet at that point.
		if(crankyCushions != null)
			for(int i = 0; i < crankyCushions.size(); i++)
				crankyCushions.get(i).couchChanged();
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
        // While the first hit is set, the colour cycles every 10 frames: counts 0 to 4 give white
        // and 5 to 9 give cyan.
        if(isFirstHit())
        	color = (((DribbleWorld) getWorld()).getFramesSinceLevelCreation() % 10) > 4 ? Color.CYAN : Color.WHITE;
        else
        	color = Color.WHITE;
        
        // The constructor creates no cushions, so the first update builds them. The same check
        // also catches a size that setCouchSize left unbuilt in debug mode.
        if(crankyCushions.size() != couchSize) {
        	for(CrankyCushion cushion : crankyCushions)
        		cushion.destroy();
        	crankyCushions.clear();

            // Cushions start 48 pixels in and sit one cushion width apart. For example, couchSize
            // 3 with a 32-wide cushion gives offsets 48, 80 and 112.
            for(int i = 48; i < AssetLoader.spriteCrankyCouchCushion.getWidth() * couchSize + 48; i += AssetLoader.spriteCrankyCouchCushion.getWidth()){
            	// The offset is kept so that couchChanged can reapply it, scaled, every time the
            	// couch moves.
            	CrankyCushion crankyCushion = new CrankyCushion(getWorld(), this, new Vector2(i, 23));
            	crankyCushion.setPos(new Vector2(getPos(false).x + i, getPos(false).y + 23), false);
            	crankyCushions.add(crankyCushion);
            	getWorld().createEntity(crankyCushion);
            }

			// Centres the pivot across couchSize middle widths plus the two ends.
			setPivot(getSprite().getWidth() * (couchSize + 2)/2.0f, getSprite().getHeight()/2);
			List<Vector2> maskPolygon = new ArrayList<Vector2>(Arrays.asList(new Vector2(23, 13), new Vector2(30, 13), new Vector2(30, 25), new Vector2(getSprite().getWidth() * couchSize + 34, 25), new Vector2(getSprite().getWidth() * couchSize + 34, 13), new Vector2(getSprite().getWidth() * couchSize + 41, 13), new Vector2(getSprite().getWidth() * couchSize + 41, 30), new Vector2(23, 30)));
			setMask(new Mask(this, maskPolygon));
        }
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// The lower layer is drawn first, then the cushions, then frames 0 to 2 on top, so the
		// cushions sit between the two layers. With couchSize 3, frames 3, 4 and 5 land at one,
		// two and three sprite widths.
		getSprite().draw(getPos(false).x + getSprite().getWidth() * getScale(), getPos(false).y, 3, getScale(), getScale(), getRotation(), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, color, renderer);
		
		// The tiled middle starts at two widths and spans couchSize minus 2 widths, which fills
		// the gap up to frame 5.
		getSprite().drawTiled(4, getPos(false).x + getSprite().getWidth() * 2, getPos(false).y, getSprite().getWidth() * (couchSize - 2), getSprite().getHeight(), color, renderer);
		
		getSprite().draw(getPos(false).x + getSprite().getWidth() * getScale() * couchSize, getPos(false).y, 5, getScale(), getScale(), getRotation(), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, color, renderer);
		
		for(int i = 0; i < crankyCushions.size(); i++)
			crankyCushions.get(i).customDraw(renderer, color);
		
		//Top
		getSprite().draw(getPos(false).x, getPos(false).y, 0, getScale(), getScale(), getRotation(), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, color, renderer);
		
		// Frame 1 is tiled over couchSize widths between frame 0 and the right end at couchSize
		// plus 1 widths, for couchSize plus 2 widths in total.
		getSprite().drawTiled(1, getPos(false).x + getSprite().getWidth(), getPos(false).y, getSprite().getWidth() * couchSize, getSprite().getHeight(), color, renderer);
		
		//Right
		getSprite().draw(getPos(false).x + getSprite().getWidth() * getScale() * (couchSize + 1), getPos(false).y, 2, getScale(), getScale(), getRotation(), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, color, renderer);
	}
	
	@Override
	public void destroy() {
		// The cushions are separate world entities, so they are destroyed explicitly before the
		// couch itself goes.
		for(int i = 0; i < crankyCushions.size(); i++)
			crankyCushions.get(i).destroy();
		super.destroy();
	}

	public int getCouchSize() {
		return couchSize;
	}

	public void setCouchSize(int couchSize) {
		this.couchSize = couchSize;
		// In debug mode the rebuild is skipped here and left to update's own size check.
		if(crankyCushions.size() != couchSize && !getWorld().isDebug()) {
	    	for(CrankyCushion cushion : crankyCushions)
	    		cushion.destroy();
	    	crankyCushions.clear();

            for(int i = 48; i < AssetLoader.spriteCrankyCouchCushion.getWidth() * couchSize + 48; i += AssetLoader.spriteCrankyCouchCushion.getWidth()){
            	CrankyCushion crankyCushion = new CrankyCushion(getWorld(), this, new Vector2(i, 23));
            	crankyCushion.setPos(new Vector2(getPos(false).x + i, getPos(false).y + 23), false);
            	crankyCushions.add(crankyCushion);
            	getWorld().createEntity(crankyCushion);
            }

			setPivot(getSprite().getWidth() * (couchSize + 2)/2.0f, getSprite().getHeight()/2);
			List<Vector2> maskPolygon = new ArrayList<Vector2>(Arrays.asList(new Vector2(23, 13), new Vector2(30, 13), new Vector2(30, 25), new Vector2(getSprite().getWidth() * couchSize + 34, 25), new Vector2(getSprite().getWidth() * couchSize + 34, 13), new Vector2(getSprite().getWidth() * couchSize + 41, 13), new Vector2(getSprite().getWidth() * couchSize + 41, 30), new Vector2(23, 30)));
			setMask(new Mask(this, maskPolygon));
		}
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		// Registers a setter/getter pair so the level editor shows a "Couch Size" field, with 3 as
		// its default argument.
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(CrankyCouch.class, "setCouchSize", "Couch Size ", new Object[]{3}),
						new Method(CrankyCouch.class, "getCouchSize")
						));
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCushionSpikesDownNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCushionSpikesUpNames);
	}
}
