package com.fenrelor.Utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Fills a rectangle with whole copies of a region, starting at its top-left corner, for a camera
 * whose y axis points down and a region already flipped for it. The last column and row are
 * clipped, and they show the part of the image next to the tile's top-left corner, so the image
 * runs on seamlessly from (x, y). The batch colour is used as it is.
 */
public class TiledDrawableYDown{

	private TextureRegion region = null;
	private TextureRegion clipped = new TextureRegion();

	public TiledDrawableYDown(TextureRegion region){
		this.region = region;
	}

	public void draw(Batch batch, float x, float y, float width, float height){
		float tileWidth = region.getRegionWidth();
		float tileHeight = region.getRegionHeight();
		if (tileWidth <= 0 || tileHeight <= 0)
			return;

		for (float drawnY = 0; drawnY < height; drawnY += tileHeight){
			float partHeight = Math.min(tileHeight, height - drawnY);
			for (float drawnX = 0; drawnX < width; drawnX += tileWidth){
				float partWidth = Math.min(tileWidth, width - drawnX);
				// The corner at (x, y) shows v2, the image's top after the flip, so clipping keeps
				// u and v2 and moves u2 and v toward them. setRegion stores its second value as v.
				clipped.setTexture(region.getTexture());
				clipped.setRegion(region.getU(), region.getV2() + (region.getV() - region.getV2()) * partHeight / tileHeight,
						region.getU() + (region.getU2() - region.getU()) * partWidth / tileWidth, region.getV2());
				batch.draw(clipped, x + drawnX, y + drawnY, partWidth, partHeight);
			}
		}
	}
}
