/*
 * Game entry object that each platform builds with its PlatformController. create first gives the
 * controller to Main, registers this game with the platform and starts purchases, then loads the
 * splash texture into Generic before showing a new Main screen. A finished rewarded video is
 * forwarded to RewardManager.onReward, while a cancelled one does nothing.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Texture;
import com.melriria.games.puzzle.hidefind.my.Generic;

public class Puzzle extends Game implements ApplicationListener
{
    public Puzzle(PlatformController pc)
    {
        platformController=pc;
    }

    public PlatformController platformController;

    @Override
    public void create ()
    {
        Main.platformController=platformController;
        platformController.puzzle(this);
        platformController.initPurchase();
        Generic.splashScreenTexture=new Texture("textures/mainmenuback.png");
        setScreen(new Main());
    }

    public void rewardedVideoCancelled()
    {
    }

    public void rewardedVideoFinished()
    {
        RewardManager.onReward();
    }

    @Override
    public void render()
    {
        super.render();
    }

    @Override
    public void dispose()
    {

    }
}
