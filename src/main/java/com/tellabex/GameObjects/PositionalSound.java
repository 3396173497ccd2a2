/*
 * Plays a sound as an entity whose volume follows its distance from the camera centre. OnCreate
 * starts playback, or starts a loop at volume 0, and destroys the entity if there is no sound or
 * no valid id. Update then recomputes the volume every tick and applies it to that id. Non-looping
 * sounds destroy themselves once destructionTimer drops below zero, and destroy stops the playing
 * id. In one selected world and level the falloff is skipped and initVolume is used as given.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.FenrelorSound;
import com.fenrelor.GameEngine.Sound;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

/**
 * PositionalSound : Creates a sound at a position, which gets louder the closer it is to the center of the camera
 */

public class PositionalSound extends DribbleEntity
{

    // Variables

    private Sound sound = null;
    /**
     * Holds the id returned by play or loop; it stays -1 if playback never started, and destroy
     * uses that to skip stop.
     */
    private long soundId = -1;
    private float initVolume = 0.0f;

    /**
     * These are only defaults; every constructor replaces both with the AssetLoader values.
     */
    private float fullSoundDistance = 0;
    private float fadeSoundDistance = 400;
    /**
     * Counted in update calls; 300 is used unless a constructor sets another value.
     */
    private int destructionTimer = 300;

    private boolean isHorizontal = false;
    private boolean isLooping = false;

    // Code

    public PositionalSound(GameWorld myWorld, Sound sound, float initVolume)
    {
        super(myWorld);

        // Forced updates are needed because update drives both the volume and the self-destruct
        // timer.
        setForceUpdate(true); //always update, no matter where it is

        this.sound = sound;
        this.initVolume = initVolume;
        this.fullSoundDistance = AssetLoader.fullSoundDistance;
        this.fadeSoundDistance = AssetLoader.fadeSoundDistance;

        // The cast truncates to whole seconds before multiplying by 60; e.g. length 2500 gives 2 *
        // 60 + 60 = 180 updates.
        if(sound instanceof FenrelorSound)   //use length of sound to set destruction timer
            destructionTimer = (int)(((FenrelorSound) sound).length/1000.0f)*60 + 60;   //plus one extra second
    }

    public PositionalSound(GameWorld myWorld, Sound sound, float initVolume, int destructionTimer)
    {
        super(myWorld);

        setForceUpdate(true); //always update, no matter where it is

        this.sound = sound;
        this.initVolume = initVolume;
        this.fullSoundDistance = AssetLoader.fullSoundDistance;
        this.fadeSoundDistance = AssetLoader.fadeSoundDistance;
        // The given timer is used as is, even for a FenrelorSound.
        this.destructionTimer = destructionTimer;
    }

    public PositionalSound(GameWorld myWorld, Sound sound, float initVolume, boolean isLooping, boolean isHorizontal)
    {
        super(myWorld);

        setForceUpdate(true); //always update, no matter where it is

        this.sound = sound;
        this.initVolume = initVolume;
        this.fullSoundDistance = AssetLoader.fullSoundDistance;
        this.fadeSoundDistance = AssetLoader.fadeSoundDistance;
        this.isLooping = isLooping;
        this.isHorizontal = isHorizontal;

        // Same timer rule, but it only matters when isLooping is false, since update counts down
        // only then.
        if(sound instanceof FenrelorSound)   //use length of sound to set destruction timer
            destructionTimer = (int)(((FenrelorSound) sound).length/1000.0f)*60 + 60;   //plus one extra second
    }

    public void onCreate()
    {
        //determine volume
        float volume;
        // The volume is initVolume * (fade - (distance - full)) / fade, measured to the camera
        // centre; horizontal sounds use only the x distance. Example: fade 400, full 0 and
        // distance 100 give 0.75 * initVolume, and a distance of 400 or more gives 0. Inside the
        // full distance the result exceeds initVolume and is limited only by the clamp to 1.
        if(!isHorizontal)
            volume = (initVolume * (fadeSoundDistance -
                    (FenrelorMath.distance(getPos(false).x, getPos(false).y,
                            getWorld().getCamPos(false).x + getWorld().getGameDimensions().x/2.0f, getWorld().getCamPos(false).y + getWorld().getGameDimensions().y/2.0f)
                            - fullSoundDistance)))/fadeSoundDistance;
        else
            volume = (initVolume * (fadeSoundDistance -
                    (Math.abs(getPos(false).x - (getWorld().getCamPos(false).x + getWorld().getGameDimensions().x/2.0f))
                            - fullSoundDistance)))/fadeSoundDistance;
        // Clamped to the 0..1 range, here at creation and in update.
        if(volume < 0)
            volume = 0;
        if(volume > 1)
            volume = 1;

        // Without a sound, the entity removes itself at once.
        if(sound == null)
            destroy();
        else
        {
            // In world 6, level 4 the distance falloff is skipped, and one-shot sounds play at
            // initVolume.
            if(getWorld() instanceof DribbleWorld && ((DribbleWorld)getWorld()).getSelectedWorld() == 6 && ((DribbleWorld)getWorld()).getSelectedLevel() == 4)
            {
                // Loops start silent at 0; update sets their real volume on the next tick.
                if(!isLooping)
                    soundId = sound.play(initVolume);
                else
                    soundId = sound.loop(0);
            }
            else
            {
                if(!isLooping)
                    soundId = sound.play(volume);
                else
                    soundId = sound.loop(0);
            }
        }

        // A negative id means playback did not start, so there is nothing to control and the
        // entity is removed.
        if(soundId < 0)
        {
            destroy();
        }
    }

    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        //determine volume
        float volume;
        // The same falloff and clamp as onCreate run again each tick, so the volume tracks camera
        // movement.
        if(!isHorizontal)
            volume = (initVolume * (fadeSoundDistance -
                    (FenrelorMath.distance(getPos(false).x, getPos(false).y,
                            getWorld().getCamPos(false).x + getWorld().getGameDimensions().x/2.0f, getWorld().getCamPos(false).y + getWorld().getGameDimensions().y/2.0f)
                            - fullSoundDistance)))/fadeSoundDistance;
        else
            volume = (initVolume * (fadeSoundDistance -
                    (Math.abs(getPos(false).x - (getWorld().getCamPos(false).x + getWorld().getGameDimensions().x/2.0f))
                            - fullSoundDistance)))/fadeSoundDistance;
        if(volume < 0)
            volume = 0;
        if(volume > 1)
            volume = 1;

        // The same world 6, level 4 exception applies here: the volume is held at initVolume.
        if(((DribbleWorld)getWorld()).getSelectedWorld() == 6 && ((DribbleWorld)getWorld()).getSelectedLevel() == 4)
            sound.setVolume(soundId, initVolume);
        else
            sound.setVolume(soundId, volume);

        // Only one-shot sounds expire; looping ones live until their owner destroys them.
        if(!isLooping)
        {
            destructionTimer--;
            if (destructionTimer < 0)
                destroy();
        }
    }

    public void destroy()
    {
        super.destroy();

        // The sound is stopped only when an id was obtained.
        if(sound != null && soundId > -1)
            sound.stop(soundId);
    }

    public void loadRelevantSounds()
    {
        super.loadRelevantSounds();
    }
}
