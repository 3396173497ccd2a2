/*
 * Models a wall split into four equal quarters along its width. Each quarter can be intact,
 * burning or burnt away, and that state is kept in flameFrames, which drawing, collision queries
 * and fire spread all share. Fire enters a quarter through setFire(int), or through
 * setFire(Vector2), which projects a point onto the wall to choose a quarter. update advances each
 * burning quarter every fourth world frame, lights its neighbours midway, then removes it. An
 * index past either end passes the fire to touching or lined-up splats, and draw renders each
 * remaining quarter as its own slice of the sprite texture.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Splat extends DribbleEntity{
    private int type = CannonTypes.STICKY;
    // Per quarter of the wall: -2 = gone, -1 = not burning, 0 and up = flame animation frame
    private int[] flameFrames = {-1, -1, -1, -1};
    /**
     * Result buffer reused by every collisionsWith call in this class, so ensureColliding and
     * setFire share one list instead of allocating one per query.
     */
    List<Collision> collisions= new ArrayList<Collision>();
    /**
     * Vertex buffer for one quarter quad: four corners of five floats each (x, y, packed colour,
     * u, v), refilled for every quarter in draw.
     */
    float[] positions = new float[20];
    /**
     * Packed white colour written into each vertex, so the texture is drawn without tint.
     */
    float white = Color.WHITE.toFloatBits();

    public Splat(GameWorld myWorld){
        super(myWorld);
        this.setSprite(AssetLoader.spriteStickyWall);
        // Four hit polygons, one per 4-unit-wide strip from x 0 to 16 and y -16 to 0, each tagged
        // with the surface value that isFireCollision maps back to quarters 0 to 3. These
        // coordinates are fixed and do not scale with the sprite size.
        Mask tempMask = new Mask(this, this.getSprite().getWidth(), this.getSprite().getHeight());
        tempMask.addPolygon(Arrays.asList(new Vector2(0, -16), new Vector2(4, -16), new Vector2(4, 0), new Vector2(0, 0)), 0b10);
        tempMask.addPolygon(Arrays.asList(new Vector2(4, -16), new Vector2(8, -16), new Vector2(8, 0), new Vector2(4, 0)), 0b101);
        tempMask.addPolygon(Arrays.asList(new Vector2(8, -16), new Vector2(12, -16), new Vector2(12, 0), new Vector2(8, 0)), 0b1000);
        tempMask.addPolygon(Arrays.asList(new Vector2(12, -16), new Vector2(16, -16), new Vector2(16, 0), new Vector2(12, 0)), 0b100);
        setMask(tempMask);
        // Pivot at the middle of the bottom edge; draw and the fire geometry treat getPos(true) as
        // this centre point.
        this.setPivot(this.getSprite().getWidth() / 2.0f, 0);
        this.setPushDribble(false);
        this.setCollidingWithDribble(true);
        this.setSolid(false);
        this.setDepth(50);
    }

    /**
     * Destroys the splat if it no longer touches collideEntity. Otherwise it tests each quarter
     * alone by swapping in a mask that covers only that quarter, and marks quarters with no
     * contact as burnt away (-2) so they stop drawing. It then restores the original mask so the
     * tagged polygons keep working. Quarters that do touch keep their state.
     */
    public void ensureColliding(Entity collideEntity){
        if(collisionsWith(collideEntity, collisions).size() == 0){
            destroy();
        } else {
            Mask tempMask = this.getMask();
            for(int i=0; i<4; i++){
                // Quarter i spans x from width*i/4 to width*(i+1)/4; with width 16 and i = 2 that
                // is 8 to 12.
                this.setMask(new Mask(this, new Vector2(this.getSprite().getWidth()*i/4.0f, 0), new Vector2(this.getSprite().getWidth()/4.0f, this.getSprite().getHeight())));
                if(collisionsWith(collideEntity, collisions).size() <= 0){
                    flameFrames[i] = -2;
                }
            }
            this.setMask(tempMask);
        }
    }

    public int getType(){
        return type;
    }

    /**
     * Sticky keeps the sticky wall sprite; every other type, fire included, shows the oil wall
     * sprite.
     */
    public void setType(int type){
        if(type == CannonTypes.STICKY){
            this.setSprite(AssetLoader.spriteStickyWall);
        }
        else {
            this.setSprite(AssetLoader.spriteOilWall);
        }
        this.type = type;
    }


    @Override
    protected void loadLevelEditorMethods(){
        super.loadLevelEditorMethods();
        // Exposes type to the level editor as a setter/getter pair, with FIRE in the setter's
        // argument array and the choices limited to cannonTypeList.
        levelEditorMethods.add(new Pair(new Method(Splat.class, "setType", "Type ", new Object[]{CannonTypes.FIRE}), new Method(Splat.class, "getType")));
        levelEditorMethods.get(levelEditorMethods.size()-1).getKey().setValueList(AssetLoader.cannonTypeList);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents){
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
        // Each burning quarter advances one frame on every fourth world frame. At frame 3 it tries
        // to light both neighbours, and past 6 it burns away. A quarter lit at 0 therefore reaches
        // 7 and disappears after seven steps, about 28 world frames.
        for(int i=0; i<4; i++){
            if(flameFrames[i] >= 0 && ((DribbleWorld) getWorld()).getFramesSinceLevelCreation() % 4 == 0){
                flameFrames[i]++;
                if(flameFrames[i] == 3){
                    // For quarter 0 or 3 one of these indices is out of range, which makes
                    // setFire(int) pass the fire to adjoining splats instead.
                    setFire(i+1);
                    setFire(i-1);
                }
                if(flameFrames[i] > 6){
                    flameFrames[i] = -2;
                }
            }
        }
    }

    @Override
    public void draw(GameRenderer renderer){
        // Burnt-away quarters are skipped. Every other quarter is drawn as a separate textured
        // quad, so gaps appear where quarters are gone.
        for(int i=0; i<4; i++){
            if(flameFrames[i] > -2){
                // Offset of the quarter's starting corner from the centre along the wall: with
                // width 16, i = 0 gives -8 and i = 3 gives 4.
                int distance = (i-2) * (this.getSprite().getWidth()/4);
                float direction = this.getRotation()*(float) Math.PI / 180f;
                float xPos = this.getPos(true).x + ((float) Math.cos(direction)*distance);
                float yPos = this.getPos(true).y + ((float) Math.sin(direction)*distance);

                // The width vector runs along the wall. The height vector works out to (-sin, cos)
                // of the wall direction times the sprite height, a right angle from the wall.
                float rotXWidth = ((float) Math.cos(direction) * (this.getSprite().getWidth()/4));
                float rotYWidth = ((float) Math.sin(direction) * (this.getSprite().getWidth()/4));
                float rotXHeight = (float) -Math.cos(direction-Math.PI/2f) * this.getSprite().getHeight();
                float rotYHeight = (float) -Math.sin(direction-Math.PI/2f) * this.getSprite().getHeight();
                float u = this.getSprite().getTextureRegion(0).getU();
                float u2 = this.getSprite().getTextureRegion(0).getU2();
                float v = this.getSprite().getTextureRegion(0).getV();
                float v2 = this.getSprite().getTextureRegion(0).getV2();

                // Corners go bottom-left, bottom-right, top-right, top-left. u is cut to the i-th
                // quarter of the region; bottom corners take v2 and top corners take v.
                positions[0] = xPos;
                positions[1] = yPos;
                positions[2] = white;
                positions[3] = u + ((u2-u)*(i/4f));
                positions[4] = v2;

                positions[5] = xPos + rotXWidth;
                positions[6] = yPos + rotYWidth;
                positions[7] = white;
                positions[8] = u + ((u2-u)*((i+1)/4f));
                positions[9] = v2;

                positions[10] = xPos + rotXWidth + rotXHeight;
                positions[11] = yPos + rotYWidth + rotYHeight;
                positions[12] = white;
                positions[13] = u + ((u2-u)*((i+1)/4f));
                positions[14] = v;

                positions[15] = xPos + rotXHeight;
                positions[16] = yPos + rotYHeight;
                positions[17] = white;
                positions[18] = u + ((u2-u)*(i/4f));
                positions[19] = v;

                this.getSprite().draw(positions, 0, renderer);
                // Burning quarters get a flame: frames 0 to 2 use the spawn sprite, and frames 3
                // to 6 use the fire sprite at frames 0 to 3.
                if(flameFrames[i] > -1){
                    int frame = flameFrames[i];
                    Sprite flameSprite;
                    if(flameFrames[i] < 3){
                        flameSprite = AssetLoader.spriteFirespawn;
                    } else {
                        flameSprite = AssetLoader.spriteFire;
                        frame -= 3;
                    }
                    // The flame is shifted one flame-sprite height along (sin, -cos) of the wall
                    // direction, opposite to the quad's height vector, and rotated with the wall.
                    flameSprite.draw((float) Math.cos(direction-Math.PI/2f) * flameSprite.getHeight() + xPos, (float) Math.sin(direction-Math.PI/2f) * flameSprite.getHeight() + yPos, frame, 1, 1, this.getRotation(), 0, 0, renderer);
                }
            }
        }
    }

    /**
     * Lights the quarter nearest firePos. A perpendicular from firePos meets the wall's line, and
     * the foot's side of the centre (the side the direction check accepts around the wall's
     * rotation, or the other) plus its distance from the centre pick the quarter. With width 16, a
     * foot 5 units on the accepted side is not under 4, so quarter 3 burns; 3 units on the other
     * side gives quarter 1. Feet beyond the wall's ends still map to quarter 0 or 3.
     */
    public void setFire(Vector2 firePos){
        LineEquation wallLine = new LineEquation(this.getPos(true), this.getRotation()*(float) Math.PI / 180f);
        LineEquation fireLine = new LineEquation(firePos, (this.getRotation()+90) * (float) Math.PI / 180f);
        Vector2 intersection = wallLine.intersectionPointWith(fireLine);
        float distance = FenrelorMath.distance(intersection, this.getPos(true));
        if(FenrelorMath.withinRotationFromDirection(FenrelorMath.direction(this.getPos(true), intersection), this.getRotation()*(float) Math.PI / 180f, (float) Math.PI/2f, (float) Math.PI/2f)) {
            if (distance < this.getSprite().getWidth() / 4) {
                setFire(2);
            } else {
                setFire(3);
            }
        } else {
            if (distance < this.getSprite().getWidth() / 4) {
                setFire(1);
            } else {
                setFire(0);
            }
        }
    }

    // An index past either end spreads the fire to touching or adjoining splats
    public void setFire(int index){
        // Spreading checks every other active, in-region splat that either overlaps this one or
        // shares its rotation with centres at most width + 4 apart (20 for width 16).
        if(index < 0 || index > 3){
            for(Entity entity : getWorld().getEntityList()){
                if(entity.isActive() && entity.isWithinRegion() && entity != this && entity instanceof Splat){
                    if(collisionsWith(entity, collisions).size() > 0 || (this.getRotation() == entity.getRotation() && FenrelorMath.distance(this.getPos(true), entity.getPos(true)) <= (this.getSprite().getWidth() + 4))){
                        Vector2 setFirePoint = null;
                        // For crossed walls, the meeting point of the two wall lines sets the
                        // direction; for parallel walls, the other splat's centre does.
                        if(entity.getRotation() != this.getRotation()){
                            LineEquation myEquation = new LineEquation(this.getPos(true), this.getRotation()*(float) Math.PI / 180f);
                            LineEquation entityEquation = new LineEquation(entity.getPos(true), entity.getRotation()*(float) Math.PI / 180f);
                            Vector2 intersection = myEquation.intersectionPointWith(entityEquation);
                            float direction = FenrelorMath.direction(this.getPos(true), intersection);
                            // Fire passes only on the matching side. An index above 3 reaches
                            // splats on the side the direction check accepts, and an index below 0
                            // reaches those on the other side. The point built half a width from
                            // this centre goes to the other splat's setFire(Vector2) to choose its
                            // quarter.
                            if(FenrelorMath.withinRotationFromDirection(direction, this.getRotation()*(float) Math.PI / 180f, (float) Math.PI/2f, (float) Math.PI/2f)){
                                if(index > 3){
                                    setFirePoint = new Vector2(this.getPos(true).x + (float) Math.cos(direction) * (this.getSprite().getWidth()/2.0f), this.getPos(true).y - (float) Math.sin(direction) * (this.getSprite().getWidth()/2.0f));
                                }
                            } else {
                                if(index < 0) {
                                    setFirePoint = new Vector2(this.getPos(true).x - (float) Math.cos(direction) * (this.getSprite().getWidth() / 2.0f), this.getPos(true).y + (float) Math.sin(direction) * (this.getSprite().getWidth() / 2.0f));
                                }
                            }
                        } else {
                            float direction = FenrelorMath.direction(this.getPos(true), entity.getPos(true));
                            if(FenrelorMath.withinRotationFromDirection(direction, this.getRotation()*(float) Math.PI / 180f, (float) Math.PI/2f, (float) Math.PI/2f)){
                                if(index > 3){
                                    setFirePoint = new Vector2(this.getPos(true).x + (float) Math.cos(direction) * (this.getSprite().getWidth()/2.0f), this.getPos(true).y - (float) Math.sin(direction) * (this.getSprite().getWidth()/2.0f));
                                }
                            } else {
                                if(index < 0) {
                                    setFirePoint = new Vector2(this.getPos(true).x - (float) Math.cos(direction) * (this.getSprite().getWidth() / 2.0f), this.getPos(true).y + (float) Math.sin(direction) * (this.getSprite().getWidth() / 2.0f));
                                }
                            }
                        }
                        // The handoff ends in the other splat's setFire(int) with an in-range
                        // index, which only sets a frame, so spreading does not recurse further
                        // within this call.
                        if(setFirePoint != null){
                            ((Splat) entity).setFire(setFirePoint);
                        }
                    }
                }
            }
        } else if(flameFrames[index] == -1) {
            flameFrames[index] = 0;
        }
    }

    /**
     * Besides removing the splat, frees the dribble if it is stuck to this wall and plays an
     * unsticking sound at the wall's centre.
     */
    @Override
    public void destroy(){
        super.destroy();
        if(getDribble() != null && getDribble().stuckTo() == this) {
            getDribble().unstick();
            PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmPlayerUnstickingFromGooWall);
            posSound.setPos(getPos(true), false);
            getWorld().createEntity(posSound);
        }
    }

    /**
     * Uses the same projection as setFire(Vector2) to find the quarter at firePos, then reports it
     * without changing anything: 0 unlit, 1 burning, 2 burnt away.
     */
    public int getCollideType(Vector2 firePos){
        int segment;
        LineEquation wallLine = new LineEquation(this.getPos(true), this.getRotation()*(float) Math.PI / 180f);
        LineEquation fireLine = new LineEquation(firePos, (this.getRotation()+90) * (float) Math.PI / 180f);
        Vector2 intersection = wallLine.intersectionPointWith(fireLine);
        float distance = FenrelorMath.distance(intersection, this.getPos(true));
        if(FenrelorMath.withinRotationFromDirection(FenrelorMath.direction(this.getPos(true), intersection), this.getRotation()*(float) Math.PI / 180f, (float) Math.PI/2f, (float) Math.PI/2f)) {
            if (distance < this.getSprite().getWidth() / 4) {
                segment = 2;
            } else {
                segment = 3;
            }
        } else {
            if (distance < this.getSprite().getWidth() / 4) {
                segment = 1;
            } else {
                segment = 0;
            }
        }
        if(segment >= 0) {
            switch (flameFrames[segment]) {
                case -1:
                    return 0;
                case -2:
                    return 2;
                default:
                    return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Maps a surface tag from the constructor's mask to its quarter (0b10 to 0, 0b101 to 1, 0b1000
     * to 2, 0b100 to 3) and reports whether that quarter is burning. Any other tag gives false.
     */
    public boolean isFireCollision(int surfaceType){
        switch(surfaceType){
            case 0b10:
                if(flameFrames[0] >= 0){
                    return true;
                }
                break;
            case 0b101:
                if(flameFrames[1] >= 0){
                    return true;
                }
                break;
            case 0b1000:
                if(flameFrames[2] >= 0){
                    return true;
                }
                break;
            case 0b100:
                if(flameFrames[3] >= 0){
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void loadRelevantSounds(){
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerStickingToGooWallNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerUnstickingFromGooWallNames);
    }

    /**
     * Restores burnt-away quarters to unlit, including those removed by ensureColliding; quarters
     * still burning keep their frames.
     */
    public void resetSplat(){
        for(int i=0; i<4; i++){
            if(flameFrames[i] == -2){
                flameFrames[i] = -1;
            }
        }
    }
}
