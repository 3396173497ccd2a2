/*
 * Draws a vertical column of falling paint and keeps a looping positional sound alive for it.
 * Update moves a scroll offset each tick and wraps it at one sprite height. Draw then fills
 * exactly the set length with a clipped top quad, whole tiles and a clipped bottom quad. The
 * current frame picks the paint colour, and refreshUV caches that frame's texture coordinates
 * whenever the frame changes, so draw always samples the right region. The length also sizes the
 * collision mask, and the sound entity created in update is owned here and destroyed with the
 * column.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.Iterator;
import java.util.List;

/**
 * Paintfall : A column of falling paint, drawn by tiling its sprite down to the set length.
 */
public class Paintfall extends DribbleEntity
{

    // Variables

    private float u1, u2, v1, v2;
    /**
     * Defaults to one sprite height, which matches the mask built in the constructor; setLength
     * keeps the two in step.
     */
    private int length = AssetLoader.spritePaintfall.getHeight();   //vertical length of paintfall, in pixels
    /**
     * Update adds fallSpeed to this and wraps it, so after the first update it lies between 1 and
     * the sprite height.
     */
    private int verticalDrawOffset = 0; //scroll offset of the falling paint sprite
    private int paintColor = PaintColorTypes.BLUE;
    private float whiteColor = Color.WHITE.toFloatBits();
    /**
     * Added to verticalDrawOffset once per update call, not scaled by delta.
     */
    private float fallSpeed = 1.0f; //how fast does the falling paint animate

    /**
     * Shared scratch buffer for the two clipped quads in draw; the colour slots are filled once in
     * the constructor, and draw only rewrites x, y, u and v.
     */
    private float positions[] = new float[4*5]; //4 vertices, 5 values each (x, y, color, u, v)

    /**
     * Created lazily in update once the waterfall sound has loaded, and destroyed along with this
     * entity.
     */
    private PositionalSound posSound = null;

    // Code

    public Paintfall(GameWorld myWorld)
    {
        super(myWorld);

        setSprite(AssetLoader.spritePaintfall);

        // The UVs must be cached before the first draw, because draw reads u1, u2, v1 and v2
        // directly.
        refreshUV();


        // Speed 0 keeps the frame fixed, because here the frame selects the paint colour rather
        // than animating.
        setAnimationSpeed(0);

        // This first mask is one sprite tall to match the default length; setLength replaces it.
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));

        setDepth(0);

        setPushDribble(false);

        setCollidingWithDribble(true);

        setSolid(false);


        // The tint never changes, so only these four colour slots are set here and draw leaves
        // them alone.
        positions[0*5 + 2] = whiteColor;  //vertex 1
        positions[1*5 + 2] = whiteColor;  //vertex 2
        positions[2*5 + 2] = whiteColor;  //vertex 3
        positions[3*5 + 2] = whiteColor;  //vertex 4
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
        // The mask height follows the length so collisions cover the whole drawn column, not just
        // one tile.
        setMask(new Mask(this, getSprite().getWidth(), length));
    }

    public void draw(GameRenderer renderer)
    {
        if(getSprite() != null)
        {
            // This is the region's span in V; scaling it by a pixel fraction of the sprite height
            // turns a pixel cut point into a texture coordinate.
            float vDiff = v2-v1;

            //draw first partial sprite, if not 0
            if(verticalDrawOffset != 0)
            {
                //only the bottom part of the texture region is drawn, above the scroll offset
                float initialOffset = getSprite().getHeight() - verticalDrawOffset;
                // The top partial quad spans y to y + verticalDrawOffset and samples only the last
                // verticalDrawOffset pixels of the region, up to v2. Example: height 32 and offset
                // 10 give initialOffset 22, so V starts 22/32 of the span away from v1.
                positions[0*5 + 0] = getPos(false).x;
                positions[0*5 + 1] = getPos(false).y;
                positions[0*5 + 3] = u1;
                positions[0*5 + 4] = v1 + ((initialOffset* vDiff) / getSprite().getHeight());
                positions[1*5 + 0] = getPos(false).x + getSprite().getWidth();
                positions[1*5 + 1] = getPos(false).y;
                positions[1*5 + 3] = u2;
                positions[1*5 + 4] = v1 + ((initialOffset* vDiff) / getSprite().getHeight());
                positions[2*5 + 0] = getPos(false).x + getSprite().getWidth();
                positions[2*5 + 1] = getPos(false).y + verticalDrawOffset;
                positions[2*5 + 3] = u2;
                positions[2*5 + 4] = v2;
                positions[3*5 + 0] = getPos(false).x;
                positions[3*5 + 1] = getPos(false).y + verticalDrawOffset;
                positions[3*5 + 3] = u1;
                positions[3*5 + 4] = v2;

                // The vertex-array overload draws this quad with the UVs set above instead of the
                // whole sprite.
                getSprite().draw(positions, getFrame(), renderer);
            }

            //draw fully drawn sprites
            int i = verticalDrawOffset;
            // Whole tiles start just below the partial piece and stop before one would pass the
            // length. With height 32, offset 10 and length 100, tiles go at 10 and 42, and i ends
            // at 74.
            for(i = verticalDrawOffset; i + getSprite().getHeight() <= length; i += getSprite().getHeight())
            {
                // The entity's scale is passed, but the loop still steps by the unscaled sprite
                // height.
                getSprite().draw(getPos(false).x, getPos(false).y + i, getFrame(), getScale(), getScale(), 0.0f, 0.0f, 0.0f, renderer);
            }

            // This is the gap left below the last whole tile, e.g. 100 - 74 = 26 pixels in the
            // example above.
            if(i < length)
            {
                //only the top part of the texture region is drawn, cut off at the length
                float finalOffset = length-i;

                // The bottom partial quad spans y + i to y + length and samples from v1 through
                // finalOffset/height of the span, so the tile is cut at the length instead of
                // stretched.
                positions[0*5+0] = getPos(false).x;          //tl
                positions[0*5+1] = getPos(false).y+i;
                positions[0*5+3] = u1;
                positions[0*5+4] = v1;
                positions[1*5+0] = getPos(false).x + getSprite().getWidth();  //tr
                positions[1*5+1] = getPos(false).y+i;
                positions[1*5+3] = u2;
                positions[1*5+4] = v1;
                positions[2*5+0] = getPos(false).x + getSprite().getWidth();  //br
                positions[2*5+1] = getPos(false).y + length;
                positions[2*5+3] = u2;
                positions[2*5+4] = v1 + ((finalOffset * vDiff) / getSprite().getHeight());
                positions[3*5+0] = getPos(false).x;                          //bl
                positions[3*5+1] = getPos(false).y + length;
                positions[3*5+3] = u1;
                positions[3*5+4] = v1 + ((finalOffset * vDiff) / getSprite().getHeight());

                getSprite().draw(positions, getFrame(), renderer);
            }
        }
    }

    public int getPaintColor()
    {
        return paintColor;
    }

    public void setPaintColor(int paintColor)
    {
        // The raw value is stored, so getPaintColor returns BLANK if BLANK was set; only the local
        // copy is remapped before picking the frame.
        this.paintColor = paintColor;
        if(paintColor <= PaintColorTypes.BLANK)
            paintColor = PaintColorTypes.BLUE;  //blank or below shows blue, as PaintWater does
        setFrame(paintColor-1);  //frames start at 0, colors at 1, so subtract 1
    }

    public Entity setFrame(int frame)
    {
        // Every frame change, including the one from setPaintColor, must refresh the cached UVs,
        // or draw would keep sampling the previous colour's region.
        super.setFrame(frame);
        refreshUV();
        return this;
    }

    protected void loadLevelEditorMethods()
    {
        super.loadLevelEditorMethods();

        //level editor methods
        levelEditorMethods.add( new Pair<Method, Method>(
                new Method(Paintfall.class, "setPaintColor", "Paint Color ",
                        new Object[]{PaintColorTypes.BLANK}), new Method(Paintfall.class, "getPaintColor")));
        // Limits the paint colour entry just added to the values in paintColorList.
        levelEditorMethods.get(levelEditorMethods.size()-1).getKey().setValueList(AssetLoader.paintColorList);

        // The length entry defaults to one sprite height, the same as the field's starting value.
        levelEditorMethods.add( new Pair<Method, Method>(
                new Method(Paintfall.class, "setLength", "Length ",
                        new Object[]{AssetLoader.spritePaintfall.getHeight()}),
                new Method(Paintfall.class, "getLength")));
    }

    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        //make sound if doesn't exist and loaded
        if(posSound == null && AssetLoader.soundWaterfall.isLoaded())
        {
            // The sound is looping and horizontal, so only the x distance to the camera centre
            // sets its volume and it never times itself out. Its position is set once here and is
            // not moved later.
            posSound = new PositionalSound(getWorld(), AssetLoader.soundWaterfall, AssetLoader.vlmWaterfall * AssetLoader.soundVolume, true, true);
            posSound.setPos(getPos(true), false);
            // The sound is registered as a separate entity so the world updates it; this entity
            // keeps the reference only to destroy it.
            getWorld().createEntity(posSound);
        }

        verticalDrawOffset += fallSpeed;
        // The wrap subtracts whole sprite heights in a loop, which also covers speeds above one
        // height. Because the test is strict, the offset may equal the height, and then the top
        // piece is drawn at full height.
        while(verticalDrawOffset > getSprite().getHeight())
        {
            verticalDrawOffset -= getSprite().getHeight();
        }
    }

    public boolean checkRegion()
    {
        // The mask's first polygon is checked only when the base check fails, the mask has
        // polygons and the world uses regions.
        if(super.checkRegion())
            return true;
        else if(getMask().getPointsOfPolygons().size() > 0 && getWorld().isUsingRegions())
        {
            List<com.badlogic.gdx.math.Vector2> polygonPoints = getMask().getPointsOfPolygons().get(0);

            // Each polygon edge is tested in world coordinates, and the last index pairs with
            // point 0 to close the shape. The first edge that outsideRegion does not report
            // returns true.
            for(int i = 0; i < polygonPoints.size(); i++)
            {
                if(i >= polygonPoints.size()-1)
                {
                    if(!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(0).cpy().add(getPos(false))))
                        return true;
                }
                else
                {
                    if(!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(i + 1).cpy().add(getPos(false))))
                        return true;
                }
            }

            // Each vertex is then tested alone; the method returns true at the first one not
            // reported outside, and false if none.
            for(com.badlogic.gdx.math.Vector2 point : polygonPoints)
            {
                if(!getWorld().outsideRegion(point.cpy().add(getPos(false))))
                    return true;
            }

            return false;
        }
        else
            return false;
    }

    /**
     * Caches the current frame's UVs with V swapped, so v1 holds the region's V2 and v2 holds its
     * V; draw measures its cut points from v1.
     */
    private void refreshUV()
    {
        if(getSprite() != null)
        {
            u1 = getSprite().getTextureRegion(getFrame()).getU();
            u2 = getSprite().getTextureRegion(getFrame()).getU2();
            //need to switch v2 and v1, so instead of starting from top-left (typical), start from bottom-left
            v2 = getSprite().getTextureRegion(getFrame()).getV();
            v1 = getSprite().getTextureRegion(getFrame()).getV2();
        }
    }

    public void destroy()
    {
        super.destroy();

        // The owned sound entity is stopped too, so the loop does not outlive the column.
        if(posSound != null)
            posSound.destroy();
    }

    public void loadRelevantSounds()
    {
        super.loadRelevantSounds();

        // Adds the waterfall file to this entity's sounds; update waits on isLoaded before it
        // creates posSound.
        AssetLoader.loadSound(AssetLoader.soundFileWaterfall);
    }
}
