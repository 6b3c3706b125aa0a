/*
 * Loads four sound effects once and plays them on request, each only when the sound preference is
 * on; init must run before any play method.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

public class SoundManager {
    private static Sound click;
    private static Sound bowIn;
    private static Sound bowOut;
    private static Sound applause;
    
    public static void init () {
        click = Gdx.audio.newSound(Gdx.files.internal("mp3/click.mp3"));
        bowIn = Gdx.audio.newSound(Gdx.files.internal("mp3/bow-in.mp3"));
        bowOut = Gdx.audio.newSound(Gdx.files.internal("mp3/bow-out.mp3"));
        applause = Gdx.audio.newSound(Gdx.files.internal("mp3/applause1.mp3"));
    }
    
    /**
     * The preference is read on every call, so switching sound in settings applies to the next
     * play without reloading.
     */
    public static void playClick () {
        if (PrefManager.getSound())
            click.play();
    }

    public static void playBowIn () {
        if (PrefManager.getSound())
            bowIn.play();
    }

    public static void playBowOut () {
        if (PrefManager.getSound())
            bowOut.play();
    }

    public static void playApplause () {
        if (PrefManager.getSound())
            applause.play();
    }
}
