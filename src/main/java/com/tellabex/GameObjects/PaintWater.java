/*
 * Paint-colored water puddle built on Water: the chosen color sets both the animation frame and
 * the matching edge sprite, and the level editor offers the color as a pick from the paint color
 * list.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.PaintColorTypes;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

public class PaintWater extends Water {
	private int paintColor = PaintColorTypes.BLANK; //What color this puddle of water is
	
	public PaintWater(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spritePaintWater);
		setEdgeSprite(AssetLoader.spritePaintWaterEdge1);
		setAnimated(true);
		setAnimationSpeed(15);
		setDepth(0);
		setAlpha(1f);
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		// The field already holds the raw value, so a BLANK puddle still reports BLANK while only
		// the local copy becomes BLUE for drawing.
		if (paintColor <= PaintColorTypes.BLANK) {
			paintColor = PaintColorTypes.BLUE; //default to blue
		}
		setAnimationSpeed(15);
		// The frame index is the color value minus one, so the sprite's frames must follow the
		// color constants' order.
		setFrame(paintColor - 1);
		setNonAnimatedFrame(paintColor - 1);
		switch (paintColor) {
		case PaintColorTypes.BLUE:
			setEdgeSprite(AssetLoader.spritePaintWaterEdge1);
			break;
		case PaintColorTypes.RED:
			setEdgeSprite(AssetLoader.spritePaintWaterEdge2);
			break;
		case PaintColorTypes.YELLOW:
			setEdgeSprite(AssetLoader.spritePaintWaterEdge3);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(PaintWater.class, "setPaintColor", "Paint Color ", new Object[] {PaintColorTypes.BLANK}),
						new Method(PaintWater.class, "getPaintColor")));
		// Attaches the color choices to the setter entry just added, the list's last element.
		levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(AssetLoader.paintColorList);
	}
}
