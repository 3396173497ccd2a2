package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameEngine.WallMaskSurface;
import com.tellabex.GameWorld.DribbleRenderer;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon wall with the standard wall art, solid and pushing Dribble unless a subclass says
 * otherwise. Its edges are
 * WallMaskSurfaces carrying surface types. The sprite fills the polygon in tiles anchored at the
 * world's origin (or at the wall with independent tiling), and the edge sprite runs along each
 * edge whose direction lies between the edge start and end angles, inside the polygon or outside.
 */
public class Wall extends DribbleEntity {
	private Sprite edgeSprite = null;
	private boolean edgeOutside = false;
	/**
	 * Degrees of an edge's direction from its first point to its second, with the y axis down:
	 * 0 is a top edge of a polygon listed clockwise on screen.
	 */
	private int edgeStartAngle = 0;
	private int edgeEndAngle = 360;
	private boolean independentTiling = false;
	private boolean animated = false;
	private int nonAnimatedFrame = 0;
	private MaskPart currentDribbleMoveStick = null;

	/**
	 * The polygon relative to the wall's top-left.
	 */
	private List<Vector2> polygonDefinition = new ArrayList<Vector2>();

	private EarClippingTriangulator triangulator = new EarClippingTriangulator();
	private FloatArray clipped = new FloatArray();
	private FloatArray clipBuffer = new FloatArray();
	private float[] quad = new float[20];
	private TextureRegion edgeRegion = new TextureRegion();
	private Color previousColor = new Color();

	public Wall(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteWallBackground);
		setEdgeSprite(AssetLoader.spriteWallEdge);
		setSolid(true);
		setPushDribble(true);
		setCollidingWithDribble(true);
	}

	/**
	 * Moves Dribble along a left or right moving surface it is stuck to, and lets go of it past
	 * the surface's end.
	 */
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		if (!(currentDribbleMoveStick instanceof WallMaskSurface))
			return;
		Dribble dribble = getDribble();
		int type = currentDribbleMoveStick.getSurfaceType();
		if (dribble == null || dribble.stuckTo() != this || (type != SurfaceTypes.LEFTMOVING && type != SurfaceTypes.RIGHTMOVING)) {
			currentDribbleMoveStick = null;
			return;
		}

		WallMaskSurface surface = (WallMaskSurface) currentDribbleMoveStick;
		Vector2 start = surface.getPoint1().cpy().add(getPos(false));
		float length = FenrelorMath.distance(surface.getPoint1(), surface.getPoint2());
		float direction = FenrelorMath.direction(surface.getPoint1(), surface.getPoint2());
		float moveDirection = type == SurfaceTypes.RIGHTMOVING ? direction : direction + (float) Math.PI;
		dribble.setPos(dribble.getPos(true).add(FenrelorMath.getGridVector(surface.getSlimeMovementSpeed() * getFpsScale(), moveDirection)), true);

		float along = dribble.getPos(true).sub(start).dot((float) Math.cos(direction), (float) Math.sin(direction));
		if (along < 0 || along > length) {
			dribble.unstick();
			currentDribbleMoveStick = null;
		} else {
			dribble.stickTo(this);
		}
	}

	@Override
	public void draw(GameRenderer renderer) {
		previousColor.set(renderer.getBatcher().getColor());
		renderer.getBatcher().setColor(previousColor.r, previousColor.g, previousColor.b, previousColor.a * getAlpha());
		if (getSprite() != null)
			drawFill(renderer);
		if (edgeSprite != null)
			drawEdges(renderer);
		renderer.getBatcher().setColor(previousColor);
	}

	/**
	 * The polygon is cut into triangles and each triangle into the tiles it covers, and every
	 * piece is drawn with the part of the tile it covers.
	 */
	private void drawFill(GameRenderer renderer) {
		List<List<Vector2>> polygons = getMask().getPointsOfPolygons();
		if (polygons.isEmpty() || polygons.get(0).size() < 3)
			return;
		List<Vector2> points = polygons.get(0);
		float[] vertices = new float[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			vertices[i * 2] = points.get(i).x + getPos(false).x;
			vertices[i * 2 + 1] = points.get(i).y + getPos(false).y;
		}
		ShortArray triangles = triangulator.computeTriangles(vertices);

		Sprite sprite = getSprite();
		TextureRegion region = sprite.getTextureRegion((animated ? nonAnimatedFrame : getFrame()) % sprite.getFrames());
		float tileWidth = sprite.getWidth();
		float tileHeight = sprite.getHeight();
		Vector2 anchor = independentTiling ? getPos(false) : new Vector2();
		float color = renderer.getBatcher().getColor().toFloatBits();

		for (int t = 0; t < triangles.size; t += 3) {
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (int k = 0; k < 3; k++) {
				int index = triangles.get(t + k) * 2;
				minX = Math.min(minX, vertices[index]);
				maxX = Math.max(maxX, vertices[index]);
				minY = Math.min(minY, vertices[index + 1]);
				maxY = Math.max(maxY, vertices[index + 1]);
			}
			int firstColumn = (int) Math.floor((minX - anchor.x) / tileWidth);
			int lastColumn = (int) Math.floor((maxX - anchor.x) / tileWidth);
			int firstRow = (int) Math.floor((minY - anchor.y) / tileHeight);
			int lastRow = (int) Math.floor((maxY - anchor.y) / tileHeight);
			for (int column = firstColumn; column <= lastColumn; column++) {
				for (int row = firstRow; row <= lastRow; row++) {
					float tileX = anchor.x + column * tileWidth;
					float tileY = anchor.y + row * tileHeight;
					clipped.clear();
					for (int k = 0; k < 3; k++) {
						int index = triangles.get(t + k) * 2;
						clipped.add(vertices[index], vertices[index + 1]);
					}
					clipToTile(tileX, tileY, tileWidth, tileHeight);
					drawPiece(renderer, region, tileX, tileY, tileWidth, tileHeight, color);
				}
			}
		}
	}

	/**
	 * Clips the convex polygon in clipped to the tile, one side at a time.
	 */
	private void clipToTile(float x, float y, float width, float height) {
		clipSide(1, 0, -x);
		clipSide(-1, 0, x + width);
		clipSide(0, 1, -y);
		clipSide(0, -1, y + height);
	}

	/**
	 * Keeps the part of clipped where a*x + b*y + c >= 0.
	 */
	private void clipSide(float a, float b, float c) {
		clipBuffer.clear();
		int count = clipped.size / 2;
		for (int i = 0; i < count; i++) {
			float x1 = clipped.get(i * 2), y1 = clipped.get(i * 2 + 1);
			float x2 = clipped.get((i + 1) % count * 2), y2 = clipped.get((i + 1) % count * 2 + 1);
			float d1 = a * x1 + b * y1 + c;
			float d2 = a * x2 + b * y2 + c;
			if (d1 >= 0)
				clipBuffer.add(x1, y1);
			if ((d1 >= 0) != (d2 >= 0)) {
				float f = d1 / (d1 - d2);
				clipBuffer.add(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f);
			}
		}
		clipped.clear();
		clipped.addAll(clipBuffer);
	}

	/**
	 * Draws the clipped piece as a fan of triangles, each a quad with its first corner repeated.
	 */
	private void drawPiece(GameRenderer renderer, TextureRegion region, float tileX, float tileY, float tileWidth, float tileHeight, float color) {
		int count = clipped.size / 2;
		for (int k = 1; k + 1 < count; k++) {
			putCorner(0, 0, region, tileX, tileY, tileWidth, tileHeight, color);
			putCorner(1, k, region, tileX, tileY, tileWidth, tileHeight, color);
			putCorner(2, k + 1, region, tileX, tileY, tileWidth, tileHeight, color);
			putCorner(3, 0, region, tileX, tileY, tileWidth, tileHeight, color);
			renderer.getBatcher().draw(region.getTexture(), quad, 0, 20);
		}
		if (count >= 3)
			DribbleRenderer.numWallSpriteRenders++;
	}

	/**
	 * The region is flipped for the y-down camera, so a tile's top row is at v2.
	 */
	private void putCorner(int corner, int point, TextureRegion region, float tileX, float tileY, float tileWidth, float tileHeight, float color) {
		float x = clipped.get(point * 2);
		float y = clipped.get(point * 2 + 1);
		quad[corner * 5] = x;
		quad[corner * 5 + 1] = y;
		quad[corner * 5 + 2] = color;
		quad[corner * 5 + 3] = region.getU() + (region.getU2() - region.getU()) * (x - tileX) / tileWidth;
		quad[corner * 5 + 4] = region.getV2() + (region.getV() - region.getV2()) * (y - tileY) / tileHeight;
	}

	/**
	 * Lays the edge sprite end to end along every edge within the angles, the last copy cut to
	 * the edge's length.
	 */
	private void drawEdges(GameRenderer renderer) {
		List<List<MaskSurface>> polygons = getMask().getSurfacesOfPolygon();
		if (polygons.isEmpty())
			return;
		TextureRegion region = edgeSprite.getTextureRegion(getFrame() % edgeSprite.getFrames());
		float width = edgeSprite.getWidth();
		float height = edgeSprite.getHeight();

		for (MaskSurface surface : polygons.get(0)) {
			float direction = FenrelorMath.direction(surface.getPoint1(), surface.getPoint2());
			if (edgeEndAngle - edgeStartAngle < 360 && !FenrelorMath.withinTwoAngles(direction, FenrelorMath.toRadians(edgeStartAngle), FenrelorMath.toRadians(edgeEndAngle)))
				continue;
			float length = FenrelorMath.distance(surface.getPoint1(), surface.getPoint2());
			for (float along = 0; along < length; along += width) {
				float part = Math.min(width, length - along);
				edgeRegion.setRegion(region);
				edgeRegion.setU2(region.getU() + (region.getU2() - region.getU()) * part / width);
				float x = getPos(false).x + surface.getPoint1().x + (float) Math.cos(direction) * along;
				float y = getPos(false).y + surface.getPoint1().y + (float) Math.sin(direction) * along;
				renderer.getBatcher().draw(edgeRegion, x, edgeOutside ? y - height : y, 0, edgeOutside ? height : 0, part, height, 1, 1, FenrelorMath.toDegrees(direction));
			}
		}
	}

	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();

		levelEditorMethods.add(new Pair<Method, Method>(new Method(Wall.class, "setAbsolutePolygonDefinition", "Defining Polygon ", new Object[]{new ArrayList<Vector2>()}),
				new Method(Wall.class, "getAbsolutePolygonDefinition")));
	}

	/**
	 * Takes the polygon in world points, listed clockwise on screen. The wall's top-left becomes
	 * the polygon's top-left and its pivot the polygon's centre. The list is not changed.
	 */
	public void setAbsolutePolygonDefinition(List<Vector2> polygonDefinition) {
		Rectangle bounds = new Rectangle(polygonDefinition.get(0).x, polygonDefinition.get(0).y, 0, 0);
		for (Vector2 point : polygonDefinition)
			bounds.merge(point);
		this.polygonDefinition = new ArrayList<Vector2>();
		for (Vector2 point : polygonDefinition)
			this.polygonDefinition.add(point.cpy().sub(bounds.x, bounds.y));
		setPivot(bounds.width / 2, bounds.height / 2);
		setPos(bounds.x, bounds.y, false);
		buildMask();
	}

	/**
	 * The polygon's points as given, moved with the wall.
	 */
	public List<Vector2> getAbsolutePolygonDefinition() {
		List<Vector2> points = new ArrayList<Vector2>();
		for (Vector2 point : polygonDefinition)
			points.add(point.cpy().add(getPos(false)));
		return points;
	}

	private void buildMask() {
		Mask mask = new Mask(this);
		if (polygonDefinition.size() >= 3)
			mask.addPolygon(polygonDefinition, WallMaskSurface.class);
		setMask(mask);
	}

	public void setEdgeSprite(Sprite edgeSprite) {
		this.edgeSprite = edgeSprite;
	}

	public void setEdgeOutside(boolean edgeOutside) {
		this.edgeOutside = edgeOutside;
	}

	public void setEdgeStartAngle(int edgeStartAngle) {
		this.edgeStartAngle = edgeStartAngle;
	}

	public void setEdgeEndAngle(int edgeEndAngle) {
		this.edgeEndAngle = edgeEndAngle;
	}

	public void setIndependentTiling(boolean independentTiling) {
		this.independentTiling = independentTiling;
	}

	/**
	 * An animated wall runs its animation on its edges only, over a fill that keeps the
	 * non-animated frame (a PaintWater's fill frame is its colour).
	 */
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setNonAnimatedFrame(int nonAnimatedFrame) {
		this.nonAnimatedFrame = nonAnimatedFrame;
	}

	/**
	 * The surface of this wall Dribble has stuck to.
	 */
	public void setCurrentDribbleMoveStick(MaskPart currentDribbleMoveStick) {
		this.currentDribbleMoveStick = currentDribbleMoveStick;
	}
}
