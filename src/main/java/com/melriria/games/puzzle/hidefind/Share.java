/*
 * Builds a hidden sharing panel whose rows start the platform's share flows or open the app's
 * store page, and handles a one-time diamond reward for sharing. init must run before the other
 * methods, since they use group and priceLabels. Each row is its own group holding a button image,
 * icon, label and reward label; rows go into contentTable, which sits in a non-scrolling
 * ScrollPane inside an outer table centered over a frame. shared grants 500 diamonds only while
 * the "facebookShared" preference is 0, then sets it to 1, so the reward and its label appear
 * once. Opening and closing fade over 0.3 seconds with Wait covering the screen.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.melriria.games.puzzle.hidefind.my.CodeManager;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.Wait;

public class Share {
    public static Group group;
    /**
     * Reward labels by row: index 0 on the first share row, 2 on the app share row and 3 on the
     * rate row.
     */
    public static LabelImage[] priceLabels = new LabelImage[4];
    
    /**
     * Amount shown on every reward label and added by shared.
     */
    private static int goldReward = 500;
    
    public static Group init () {
        group = new Group();
        group.setVisible(false);

        // Bottom layer over the whole 1000 by 1000 area; taps that miss the panel close it.
        Positioner.Image(group, Generic.emptyTexture, 1000f, 1000f, 0f, 0f, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                closeShare();
            }
        });
        
        float buttonWidth = 800;
        // Same fit as the settings buttons: height follows the texture ratio at 800 wide and is
        // capped at 100, with width recomputed.
        float buttonHeight = buttonWidth / (Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4")));
        if (buttonHeight > 100) {
            buttonHeight = 100;
            buttonWidth = buttonHeight * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4"));
        }
        
        float inPadding = 40;
        // Panel holds two rows with 40 of padding each plus 100 of margin; with buttonHeight 100
        // it is 380 high, so frame and table start at 450 minus 190, that is 260.
        float allHeight = 100 + (buttonHeight + inPadding) * 2;
        Positioner.Image(group, Main.textureManager.getTexture("textures/frame2"), 900f, allHeight, 50f, 450f-allHeight/2, Scaling.stretch);
        
        com.badlogic.gdx.scenes.scene2d.ui.Table table = Positioner.createTable(buttonWidth, allHeight, 500f-buttonWidth/2, 450f-allHeight/2);
        
        // Receives the row groups; the outer table above sets the panel's position and the
        // ScrollPane below joins the two.
        com.badlogic.gdx.scenes.scene2d.ui.Table contentTable = Positioner.createTable(buttonWidth, allHeight);

        Group fs = new Group();
        // Every part of a row is placed at y 1000 minus buttonHeight within its group, so button,
        // icon, label and reward line up in one row box.
        Positioner.Image(fs, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 0, 1000f-buttonHeight, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Starts the platform share with the argument "tr"; the reward itself is granted
                // separately by shared.
                Main.platformController.share("tr");
            }
        });

        priceLabels[0] = new LabelImage(fs, buttonWidth * 0.4f, buttonHeight, buttonWidth * 0.5f, 1000f - buttonHeight, Generic.font_bold, buttonHeight*0.2f, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX() * buttonHeight * 0.3f, buttonHeight * 0.3f, Scaling.stretch, Align.right, false);
        priceLabels[0].setText(String.valueOf(goldReward));
        priceLabels[0].setTouchable(Touchable.disabled);

        // Visible only while "facebookShared" is still 0, before the reward has been claimed.
        priceLabels[0].setVisible(PrefManager.GetPrefInt("facebookShared", 0) == 0);
        
        float imageHeight = buttonHeight * 0.7f;
        float imageWidth = imageHeight * Positioner.getScaledYX();
        Positioner.Image(fs, Main.textureManager.getTexture("textures/facebook"), imageWidth, imageHeight, buttonWidth*0.1f, 1000f-buttonHeight+(buttonHeight-imageHeight)/2, Scaling.fit).image.setTouchable(Touchable.disabled);
        
        Positioner.Label(fs, Generic.font_bold, LanguageManager.getStr("sharesmall"), buttonWidth*0.3f, buttonHeight, buttonWidth*0.1f+imageWidth+20f, 1000f-buttonHeight, 20f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);

        Group fa = new Group();
        Positioner.Image(fa, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 0, 1000f-buttonHeight, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Shares the app with the stored username and a code CodeManager derives from the
                // user id.
                Main.platformController.shareApp(PrefManager.getUsername(), CodeManager.getCode(PrefManager.getUserID()));
            }
        });

        priceLabels[2] = new LabelImage(fa, buttonWidth * 0.4f, buttonHeight, buttonWidth * 0.5f, 1000f - buttonHeight, Generic.font_bold, buttonHeight*0.2f, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX() * buttonHeight * 0.3f, buttonHeight * 0.3f, Scaling.stretch, Align.right, false);
        priceLabels[2].setText(String.valueOf(goldReward));
        priceLabels[2].setTouchable(Touchable.disabled);
        // Created hidden, and nothing in this class makes it visible.
        priceLabels[2].setVisible(false);
        
        Positioner.Image(fa, Main.textureManager.getTexture("textures/share"), imageWidth, imageHeight, buttonWidth*0.1f, 1000f-buttonHeight+(buttonHeight-imageHeight)/2, Scaling.fit).image.setTouchable(Touchable.disabled);
        
        Positioner.Label(fa, Generic.font_bold, LanguageManager.getStr("sharesmall"), buttonWidth*0.3f, buttonHeight, buttonWidth*0.1f+imageWidth+20f, 1000f-buttonHeight, 20f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);

        // The first row gets zero top padding; sizes are converted to screen units through
        // getScaledX and getScaledY.
        contentTable.add(fa).width(Positioner.getScaledX(buttonWidth)).height(Positioner.getScaledY(buttonHeight)).pad(Positioner.getScaledY(0), 0, 0, 0).row();

        Group rate = new Group();
        Positioner.Image(rate, Main.textureManager.getTexture("textures/button1x4"), buttonWidth, buttonHeight, 0, 1000f-buttonHeight, Scaling.stretch, new Runnable() {
            @Override
            public void run() {
                // Chooses the store link by application type; any type other than iOS opens the
                // same page as Android.
                if (Gdx.app.getType() == Application.ApplicationType.Android)
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind");
                else if (Gdx.app.getType() == Application.ApplicationType.iOS)
                    Gdx.net.openURI("https://itunes.apple.com/us/app/word-wars-online/id1153413940?action=write-review");
                else
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.melriria.games.puzzle.hidefind");
            }
        });

        priceLabels[3] = new LabelImage(rate, buttonWidth * 0.4f, buttonHeight, buttonWidth * 0.5f, 1000f - buttonHeight, Generic.font_bold, buttonHeight*0.2f, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX() * buttonHeight * 0.3f, buttonHeight * 0.3f, Scaling.stretch, Align.right, false);
        priceLabels[3].setText(String.valueOf(goldReward));
        priceLabels[3].setTouchable(Touchable.disabled);
        priceLabels[3].setVisible(false);
        
        Positioner.Image(rate, Main.textureManager.getTexture("textures/like"), imageWidth, imageHeight, buttonWidth*0.1f, 1000f-buttonHeight+(buttonHeight-imageHeight)/2, Scaling.fit).image.setTouchable(Touchable.disabled);
        
        Positioner.Label(rate, Generic.font_bold, LanguageManager.getStr("like"), buttonWidth*0.3f, buttonHeight, buttonWidth*0.1f+imageWidth+20f, 1000f-buttonHeight, 20f, Align.left, Color.BLACK, true).label.setTouchable(Touchable.disabled);
        
        // The second row is separated from the first by inPadding in screen units.
        contentTable.add(rate).width(Positioner.getScaledX(buttonWidth)).height(Positioner.getScaledY(buttonHeight)).pad(Positioner.getScaledY(inPadding), 0, 0, 0).row();
        
        ScrollPane scroll = new ScrollPane(contentTable);
        // Scrolling is off on both axes, so the pane only hosts contentTable inside the outer
        // table.
        scroll.setScrollingDisabled(true, true);
        table.add(scroll);
        
        group.addActor(table);
        
        return group;
    }

    /**
     * While "facebookShared" is 0 this thanks the player with the amount, adds 500 diamonds,
     * refreshes the shown count, sets the flag to 1 and hides reward label 0; later calls only
     * thank. Both paths log the username to the server.
     */
    public static void shared () {

        if (PrefManager.GetPrefInt("facebookShared", 0) == 0) {
            // String.format fills the localized text with goldReward, so that text needs a
            // placeholder that accepts an int.
            MessageDialog.showMessage(String.format(LanguageManager.getStr("thanksforshareyourgift"), goldReward));

            //diamond reward
            PrefManager.addDiamond(goldReward);
            
            //refresh shown diamonds
            Gamer.updateDiamond();
            PrefManager.SetPrefInt("facebookShared", 1);
            priceLabels[0].setVisible(false);
        }
        else
        {
            MessageDialog.showMessage(LanguageManager.getStr("thanksforshare"));
        }

        Misc.LogToServer("facebook", PrefManager.getUsername());

    }
    
    public static void openShare () {
        // Sets "sharehelp" to 1 on every open, then fades in the same way as the settings panel.
        PrefManager.SetPrefInt("sharehelp", 1);
        
        Wait.showEmpty();

        group.setVisible(true);

        group.getColor().a = 0f;
        group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                Wait.hide();
                return true;
            }
        }));
    }

    /**
     * Unlike closeSettings, no callback runs once the fade ends.
     */
    public static void closeShare () {
        Wait.showEmpty();

        group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                group.setVisible(false);
                Wait.hide();
                return true;
            }
        }));
    }
}
