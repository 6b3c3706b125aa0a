/*
 * Builds and runs the in-game shop overlay. init creates one hidden group holding a full-screen
 * tap-to-close backdrop, a frame, a pulsing notice label and six stacked buttons: one plays a
 * rewarded video whose callback adds 100 diamonds, and five start platform purchases for the SKUs
 * in inAppItems. openMarket fades the group in, and closeMarket fades it out and then runs the
 * callback that openMarket stored. purchaseItem handles a finished purchase: on Android it checks
 * the order id, then it credits diamonds, turns ads off and refreshes the diamond display. init
 * must run before the other methods, since they use the static group, labels and price array it
 * fills.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.Wait;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.utils.Scaling.stretch;

public class Market {
    public static Group group;
    /**
     * SKU ids in button order. Index i here pairs with priceLabels[i] and with the diamond amount
     * credited in purchaseItem, so all three must change together.
     */
    public static String inAppItems[] = {"diamond1k", "diamond3k", "diamond7k", "diamond18k", "diamond30k"};
    public static MyLabel goldLabel, anyPurchaseLabel;
    private static MyImage videoImage;
    public static MyLabel priceLabels[] = new MyLabel[5];
    /**
     * Callback from the latest openMarket call. closeMarket runs it after the fade-out, and it
     * stays set afterwards.
     */
    private static Runnable onClose;

    public static Group init() {
        group = new Group();
        group.setVisible(false);

        // An invisible stretched backdrop covers the 1000 by 1000 layout area, so a tap anywhere
        // outside the buttons closes the shop.
        Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, stretch, new Runnable() {
            @Override
            public void run() {
                closeMarket();
            }
        });

        Table table, table1;

        // w0 is the button texture's aspect ratio corrected by Positioner.getScaledYX, so w1 / w0
        // gives the height that keeps the texture undistorted at width w1.
        float w0 = Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4"));

        float w1 = 700;
        float h1 = w1 / w0;
        // Caps the button height at 80 and shrinks the width to keep the ratio. For example, with
        // w0 = 4, h1 = 700 / 4 = 175 exceeds 80, so w1 becomes 80 * 4 = 320 and h1 becomes 80.
        if (h1 > 80) {
            w1 = 80 * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/button1x4"));
            h1 = 80;
        }

        // Frame height is 80 units plus six rows of button height, each with a 20-unit gap. With
        // h1 = 80 that is 80 + 100 * 6 = 680.
        float h = 80 + (h1 + 20) * 6;

        // The frame and the table are both centred vertically on y = 450, and the table is centred
        // horizontally on x = 500.
        Positioner.Image(group, Main.textureManager.getTexture("textures/frame1"), 800, h, 100, 450 - h / 2, stretch);

        table = Positioner.createTable(w1, h, 500 - w1 / 2, 450 - h / 2);
        // table places the column on screen, while table1 holds the rows and is wrapped in a
        // scroll pane further down.
        table1 = Positioner.createTable(w1, h);


        // The notice label sits near the frame's top edge at 420 + h / 2, and openMarket makes it
        // pulse.
        anyPurchaseLabel = Positioner.Label(group, Generic.font_bold, LanguageManager.getInstance().getString("onebuy"), 700, 30, 150 + 0, 420 + h / 2, 20, Align.center, Color.WHITE, true);

        float margin = 20;

        Group group0 = new Group();
        // Row one is the rewarded-video button. Each row is its own group with the button image at
        // y = 1000 - h1 and text laid over it with touch disabled, so taps fall through to the
        // image underneath.
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                RewardManager.showVideo(new Runnable() {
                    @Override
                    public void run() {
                        PrefManager.addDiamond(100);
                        Gamer.updateDiamond();
                    }
                });
            }
        });
        LabelImage ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("100 ");
        ls.setTouchable(Touchable.disabled);
        float buttonVideoHeight = h1 * 0.7f;
        float buttonVideoWidth = h1 * 0.7f * Positioner.getScaledYX();
        // The video icon is right-aligned to 90% of the row width and centred vertically in the
        // row.
        videoImage = Positioner.Image(group0, Main.textureManager.getTexture("textures/video2"), buttonVideoWidth, buttonVideoHeight, 0.9f * w1 - buttonVideoWidth, 1000 - h1 + (h1 - buttonVideoHeight) / 2, stretch);
        videoImage.image.setTouchable(Touchable.disabled);
        videoImage.image.setOrigin(Align.center);
        // The first row has no top padding, and each later row is padded by margin (20).
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(0), 0, 0, 0).row();

        group0 = new Group();
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                // Purchase rows differ only in SKU index, diamond text and price label slot. The
                // diamonds are credited later in purchaseItem, not here.
                Main.platformController.startPurchase(inAppItems[0]);
            }
        });
        ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("1000 ");
        ls.setTouchable(Touchable.disabled);
        // The price shows "---" until refreshPrices writes the store price.
        priceLabels[0] = Positioner.Label(group0, Generic.font_bold, "---", w1 * 0.4f, h1, w1 * 0.5f, 1000 - h1, h1 * 0.3f, Align.right, Color.BLACK, true);
        priceLabels[0].label.setTouchable(Touchable.disabled);
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(margin), 0, 0, 0).row();

        group0 = new Group();
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                Main.platformController.startPurchase(inAppItems[1]);
            }
        });
        ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("3000 ");
        ls.setTouchable(Touchable.disabled);
        priceLabels[1] = Positioner.Label(group0, Generic.font_bold, "---", w1 * 0.4f, h1, w1 * 0.5f, 1000 - h1, h1 * 0.3f, Align.right, Color.BLACK, true);
        priceLabels[1].label.setTouchable(Touchable.disabled);
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(margin), 0, 0, 0).row();

        group0 = new Group();
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                Main.platformController.startPurchase(inAppItems[2]);
            }
        });
        ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("7000 ");
        ls.setTouchable(Touchable.disabled);
        priceLabels[2] = Positioner.Label(group0, Generic.font_bold, "---", w1 * 0.4f, h1, w1 * 0.5f, 1000 - h1, h1 * 0.3f, Align.right, Color.BLACK, true);
        priceLabels[2].label.setTouchable(Touchable.disabled);
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(margin), 0, 0, 0).row();

        group0 = new Group();
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                Main.platformController.startPurchase(inAppItems[3]);
            }
        });
        ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("18000 ");
        ls.setTouchable(Touchable.disabled);
        priceLabels[3] = Positioner.Label(group0, Generic.font_bold, "---", w1 * 0.4f, h1, w1 * 0.5f, 1000 - h1, h1 * 0.3f, Align.right, Color.BLACK, true);
        priceLabels[3].label.setTouchable(Touchable.disabled);
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(margin), 0, 0, 0).row();

        group0 = new Group();
        Positioner.Image(group0, Main.textureManager.getTexture("textures/button1x4"), w1, h1, 0, 1000 - h1, stretch, new Runnable() {
            @Override
            public void run() {
                Main.platformController.startPurchase(inAppItems[4]);
            }
        });
        ls = new LabelImage(group0, w1 * 0.5f, h1, w1 * 0.1f, 1000 - h1, Generic.font_bold, h1 * 0.25f, Color.BLACK, Generic.diamondTexture, Positioner.getScaledYX() * h1 * 0.4f, h1 * 0.4f, stretch, Align.left, false);
        ls.setText("30000 ");
        ls.setTouchable(Touchable.disabled);
        priceLabels[4] = Positioner.Label(group0, Generic.font_bold, "---", w1 * 0.4f, h1, w1 * 0.5f, 1000 - h1, h1 * 0.3f, Align.right, Color.BLACK, true);
        priceLabels[4].label.setTouchable(Touchable.disabled);
        table1.add(group0).width(Positioner.getScaledX(w1)).height(Positioner.getScaledY(h1)).pad(Positioner.getScaledY(margin), 0, 0, 0).row();


        // Scrolling is disabled on both axes, so the pane only wraps table1 for layout.
        ScrollPane scrollPane = new ScrollPane(table1);
        scrollPane.setScrollingDisabled(true, true);

        table.add(scrollPane);

        group.addActor(table);
        // Starts the background price query once at build time, and openMarket repeats it on each
        // open.
        refreshPrices();
        return group;
    }

    public static void openMarket(Runnable onClose) {
        Market.onClose = onClose;
        // Opens only when the value from Misc.GetCurrentMinute is more than 15 past the one stored
        // under lastbadpurchase by a rejected order, with 0 used when nothing is stored. For
        // example, with a stored 1000, opening at 1010 gives 1010 > 1015, which is false, so the
        // trylater message shows instead.
        if (Misc.GetCurrentMinute() > PrefManager.GetPrefInt("lastbadpurchase", 0) + 15) {
            refreshPrices();
            // Resets alpha and clears old actions before adding the loop, so reopening neither
            // stacks pulse loops nor starts from a half-faded label.
            anyPurchaseLabel.label.getColor().a = 1f;
            anyPurchaseLabel.label.clearActions();
            anyPurchaseLabel.label.addAction(forever(sequence(delay(2), fadeOut(0.5f, Interpolation.exp10In), fadeIn(0.5f, Interpolation.exp10Out))));

            // The wait overlay covers the 0.3 s fade-in and is hidden by the trailing action once
            // the fade ends. Alpha starts at 0, so fadeIn runs from fully transparent.
            Wait.showEmpty();
            group.setVisible(true);
            group.getColor().a = 0f;
            group.addAction(sequence(fadeIn(0.3f), new Action() {
                @Override
                public boolean act(float delta) {
                    Wait.hide();
                    return true;
                }
            }));
        } else {
            MessageDialog.showMessage(LanguageManager.getInstance().getString("trylater"));
        }
    }

    public static void closeMarket() {
        // Stops the endless pulse so it does not keep running while the group is hidden.
        anyPurchaseLabel.label.clearActions();
        Wait.showEmpty();
        // The group is hidden and onClose runs only after the 0.3 s fade-out has finished.
        group.addAction(sequence(fadeOut(0.3f), new Action() {
            @Override
            public boolean act(float delta) {
                Wait.hide();
                group.setVisible(false);
                if (onClose != null) onClose.run();
                return true;
            }
        }));
    }

    public static void purchaseItem(String sku, String orderId) {
        // Order-id checks run only on Android and are skipped when the id is the literal "none".
        // On Android, a null orderId throws NullPointerException at the equals call.
        if (Gdx.app.getType() == Application.ApplicationType.Android && !orderId.equals("none")) {
            // the order id must have four dash-separated parts and start with "GPA"
            String s[] = orderId.split("-");
            // A rejected id records the current minute under lastbadpurchase, which makes
            // openMarket refuse for the next 15, and returns before anything is credited.
            if (s.length != 4) {
                MessageDialog.showMessage(LanguageManager.getInstance().getString("marketproblem"), "", LanguageManager.getInstance().getString("pleasecontactus"));
                PrefManager.SetPrefInt("lastbadpurchase", Misc.GetCurrentMinute());
                closeMarket();
                return;
            }
            // indexOf == 0 means the first part begins with "GPA". A "GPA" found later in that
            // part still fails.
            if (s[0].indexOf("GPA") != 0) {
                MessageDialog.showMessage(LanguageManager.getInstance().getString("marketproblem"), "", LanguageManager.getInstance().getString("pleasecontactus"));
                PrefManager.SetPrefInt("lastbadpurchase", Misc.GetCurrentMinute());
                closeMarket();
                return;
            }
        }

        // Each SKU credits its own diamond amount through independent checks. An SKU matching none
        // of them credits nothing and shows no message, but the diamond display is still
        // refreshed.
        if (sku.equals(inAppItems[0])) {
            PrefManager.addDiamond(1000);
            removeAds();
            MessageDialog.showMessage(LanguageManager.getInstance().getString("buythanks"));
        }

        if (sku.equals(inAppItems[1])) {
            PrefManager.addDiamond(3000);
            removeAds();
            MessageDialog.showMessage(LanguageManager.getInstance().getString("buythanks"));
        }

        if (sku.equals(inAppItems[2])) {
            PrefManager.addDiamond(7000);
            removeAds();
            MessageDialog.showMessage(LanguageManager.getInstance().getString("buythanks"));
        }

        if (sku.equals(inAppItems[3])) {
            PrefManager.addDiamond(18000);
            removeAds();
            MessageDialog.showMessage(LanguageManager.getInstance().getString("buythanks"));
        }

        if (sku.equals(inAppItems[4])) {
            PrefManager.addDiamond(30000);
            removeAds();
            MessageDialog.showMessage(LanguageManager.getInstance().getString("buythanks"));
        }
        Gamer.updateDiamond();
    }

    /**
     * Stores the ad-free flag and hides the current banner. Every purchase SKU calls it.
     */
    private static void removeAds() {
        PrefManager.removeAds(true);
        Main.platformController.hideBannerAd();
    }

    /**
     * Runs the store queries on a new thread so the caller is not blocked. Labels are written only
     * through Gdx.app.postRunnable, on the application thread.
     */
    public static void refreshPrices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the first query reports failure, nothing else happens and the labels keep
                // their previous text. On success, a second query with -1, -1 is made and its
                // result is not checked.
                if (Main.platformController.queryProducts(0, 4)) {
                    Main.platformController.queryProducts(-1, -1);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Relies on priceLabels having at least as many entries as inAppItems
                            // (five each).
                            for (int i = 0; i < inAppItems.length; i++)
                                priceLabels[i].setText(Main.platformController.getProductPrice(inAppItems[i]));
                        }
                    });
                }

            }
        }).start();

    }
}
