/*
 * A solid 32 by 32 wall block that pushes and collides with Dribble entities. Its paint colour is
 * the value the level editor reads and writes through a setter/getter pair, and it is also the
 * sprite frame shown. It loads the rock-destroying sound group as well.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

public class CrumblyWall extends DribbleEntity {

	private int paintColor = PaintColorTypes.BLANK;
	
	public CrumblyWall(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteCrumblyWall);
		setAnimationSpeed(0);
		
		setMask(new Mask(this, 32,32));
		setDepth(50);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);
	}
	
	public int getPaintColor() {
		return paintColor;
	}
	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		// Paint colour constants double as frame indices into spriteCrumblyWall, so the frame
		// shown follows the stored colour.
		setFrame(paintColor);
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		levelEditorMethods.add(new Pair<Method,Method>(new Method(CrumblyWall.class, "setPaintColor", "Paint Color ", new Object[]{PaintColorTypes.BLANK}), new Method(CrumblyWall.class, "getPaintColor")));
		// Index size-1 picks the pair added just above, so the value list limits that setter's
		// choices to paintColorList.
		levelEditorMethods.get(levelEditorMethods.size()-1).getKey().setValueList(AssetLoader.paintColorList);
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerDestroyingRockNames);
	}
}
