/*
 * Builds and drives a menu screen for a timed game mode as one static scene2d group. The screen
 * has a best-time header, name editing through an on-screen keyboard, and a framed two-tab area: a
 * ten-row daily leaderboard and rows for the player's own stored games. It also has a play button
 * and a tutorial finger animation. init must run first, because every other method uses the static
 * actors it creates. Server data arrives through updateTodaysTopList and matchResultFromServer,
 * which fill shared arrays and relabel rows, while a repeating one-second Timer task drives the
 * remaining-time countdown. openTimerModeMenu and closeTimerModeMenu fade the group and run a
 * callback once the fade ends.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.LabelImage;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyKeyboard;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.RoundedBack;
import com.melriria.games.puzzle.hidefind.my.Wait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TimerModeMenu {
	/**
	 * Root actor returned by init; every actor created below is added to it or to one of its child
	 * groups.
	 */
	public static Group group;
	private static Group buttonsGroup;
	private static Group nameGroup;
	private static MyKeyboard keyboard;
	private static MyLabel userNameLabel;
	private static MyLabel bestTimeLabel;
	
	/**
	 * The two tab backgrounds are never retextured; updateSelectionRoundBack swaps their x
	 * positions so the enabled image always sits under the active tab.
	 */
	private static MyImage enabledButtonImage;
	private static MyImage disabledButtonImage;
	private static float firstButtonLeft;
	private static float secondButtonLeft;
	
	private static MyLabel selectionTodayLabel;
	private static MyLabel selectionMyGamesLabel;
	private static RoundedBack selectionRoundBack;
	
	private static Group todaysBestGroup;
	private static Group myGamesGroup;
	
	/**
	 * The row arrays below all have length 10 and share the same index, one entry per visible row.
	 */
	private static Group[] todaysBestItems = new Group[10];
	private static Group[] myGamesItems = new Group[10];
	
	private static MyLabel[] todaysBestNames = new MyLabel[10];
	private static MyLabel[] todaysBestTimes = new MyLabel[10];
	private static MyLabel[] myGamesTimes = new MyLabel[10];
	private static MyImage[] myGamesResults = new MyImage[10];
	private static LabelImage[] giftDiamondLabels = new LabelImage[10];
	/**
	 * Diamond amounts shown beside leaderboard rows, indexed by rank; myGamesGifts holds the
	 * amounts actually awarded after a match result, indexed by the player's place in that match.
	 */
	private static int[] todaysBestGifts = new int[] {2000, 1600, 1400, 1200, 1000, 800, 700, 600, 500, 400};
	private static int[] myGamesGifts = new int[] {50, 30, 20, 10, 8, 6, 5, 4, 3, 2};

	private static MyImage fingerhelpGhostImage;
	private static MyImage tutorialHandImage;

	/**
	 * Ten reusable leaderboard entries, created in initSelectionGroups, overwritten by
	 * updateTodaysTopList and read by refreshTodaysTopList.
	 */
	private static MyGamesInfo[] toplistUsers = new MyGamesInfo[10];

	/**
	 * 0 shows the today's-best rows, 1 shows the my-games rows.
	 */
	private static int selectionIndex;
	/**
	 * Player's zero-based place in the last match result; it picks the gift from myGamesGifts.
	 */
	private static int myGameOrder;
	private static int myGameSelectionIndex;
	/**
	 * Finish time in milliseconds of the selected game, shown in the remaining-time label while
	 * the result overlay is visible.
	 */
	private static int myGameSelectionTime;
	private static float frameWidth;
	private static float frameHeight;
	private static float fingerWidth;
	private static float fingerHeight;
	private static int ghostImageItemIndex;
	
	private static Group myGameResultButtonGroup;
	private static LabelImage myGamesResultGiftLabel;
	private static Group fingerHelpGroup;
	
	/**
	 * Scratch list cleared and refilled by both server handlers before sorting.
	 */
	private static ArrayList<MyGamesInfo> resultList = new ArrayList<MyGamesInfo>();
	private static MyLabel remainingTimeLabel;
	private static MyLabel solve3InfoLabel;
	/**
	 * Seconds left, as received from the server; a negative value makes the label show dashes.
	 */
	private static int remainingTimeCounter;

	/**
	 * Creates every actor once and returns the group hidden; the order matters because later steps
	 * read fields set earlier, e.g. updateBestTime needs bestTimeLabel and
	 * updateSelectionRoundBack needs both row groups.
	 */
	public static Group init() {
		// Starts at -1 so the countdown label shows dashes until the server sends a value.
		remainingTimeCounter = -1;
		selectionIndex = 0;
		group = new Group();
		group.setVisible(false);
		
		Positioner.ImageMidPointAndHeight(group, Main.textureManager.getTexture("textures/mainmenuback"), 1000, 500, 500, Scaling.stretch);
		
		userNameLabel = Positioner.Label(group, Generic.font_bold, PrefManager.getUsername(), 600, 50, 200, 10, 30, Align.center, Color.WHITE);
		
		RoundedBack bestTimeBackRound =  new RoundedBack(group, 800, 40, 100, 65);
		bestTimeBackRound.getColor().a = 0.6f;
		
		//Best Time 
		Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("besttime"), 300, 30, 150, 70, 20, Align.left, Color.WHITE);
		bestTimeLabel = Positioner.Label(group, Generic.font_bold, "00:00.000", 300, 30, 550, 70, 20, Align.right, Color.WHITE);
		updateBestTime();
		
		//Back
		Positioner.Image(group, Main.textureManager.getTexture("textures/back"), Positioner.getScaledYX()*50, 50, 0, 0, Scaling.fit);
		// Transparent 100-unit touch area over the smaller 50-unit back icon, giving a larger
		// target; it fades the menu out and then opens the main menu.
		Positioner.Image(group, Generic.emptyTexture, Positioner.getScaledYX()*100, 100, 0, 0, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				closeTimerModeMenu(new Runnable() {
					
					@Override
					public void run() {
						MainMenu.openMainMenu(null);
					}
				});
			}
		});

		//Change Name
		Positioner.Image(group, Main.textureManager.getTexture("textures/pencil"), Positioner.getScaledYX()*50, 50, 990 - Positioner.getScaledYX()*50, 10, Scaling.fit);
		// Transparent touch area over the pencil icon; it shows the name overlay with an empty
		// keyboard and hides the banner ad while typing.
		Positioner.Image(group, Generic.emptyTexture, Positioner.getScaledYX()*100, 100, 850, 0, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				nameGroup.setVisible(true);
				keyboard.clearText();
				keyboard.showKeyboard(true);
				AdManager.showBanner(false);
			}
		});
		
		//Frame
		frameHeight = 600;
		frameWidth = 900;
		Positioner.Image(group, Main.textureManager.getTexture("textures/framemulti"), frameWidth, frameHeight, 500 - frameWidth/2f, 125, Scaling.stretch);
		
		
		//Today's Best
		float selectionY = 125 + frameHeight * 0.03f;
		selectionRoundBack = new RoundedBack(group, 0,0, 0,0);
		selectionRoundBack.getColor().a = 0.7f;
		// 500 - 450 + 45 = 95; each tab is 0.45 * 900 = 405 wide, so the first tab ends exactly at
		// 500, where the second begins.
		firstButtonLeft = 500 - frameWidth/2f + frameWidth * 0.05f;
		// Empty handler: the enabled image always covers the active tab, so tapping it changes
		// nothing.
		enabledButtonImage = Positioner.Image(group, Main.textureManager.getTexture("textures/buttonmulti"), frameWidth * 0.45f, frameHeight * 0.12f, firstButtonLeft, selectionY, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
			}
		});
		secondButtonLeft = 500;
		disabledButtonImage = Positioner.Image(group, Main.textureManager.getTexture("textures/buttonmultidisabled"), frameWidth * 0.45f, frameHeight * 0.12f, secondButtonLeft, selectionY, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				// Switching back to the leaderboard refreshes the rows, because
				// matchResultFromServer writes match rankings into the same row labels.
				if(selectionIndex == 0){
					selectionIndex = 1;
				}else{
					selectionIndex = 0;
					refreshTodaysTopList();
				}
				updateSelectionRoundBack();
			}
		});
		// Labels are inset 0.075 * 900 = 67.5 units into each tab and ignore touches, so taps
		// reach the tab images beneath.
		selectionTodayLabel = Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("todaysbest"), (frameWidth * 0.3f), frameHeight * 0.12f, firstButtonLeft + (frameWidth * 0.075f), selectionY, 15, Align.center, Color.BLACK, true);
		selectionTodayLabel.label.setTouchable(Touchable.disabled);
		selectionMyGamesLabel = Positioner.Label(group, Generic.font_abaku, LanguageManager.getStr("mygames"), (frameWidth * 0.3f), frameHeight * 0.12f, secondButtonLeft + (frameWidth * 0.075f), selectionY, 15, Align.center, Color.BLACK, true);
		selectionMyGamesLabel.label.setTouchable(Touchable.disabled);
		
		buttonsGroup = new Group();
		group.addActor(buttonsGroup);

		

		// Keeps the button's texture aspect at a height of 100 units.
		float playButtonWidth = 100*Positioner.getScaledYX()*Misc.getTextureRatio(Main.textureManager.getTexture("textures/mmbutton1"));
		
		Positioner.Image(buttonsGroup, Main.textureManager.getTexture("textures/mmbutton1"), playButtonWidth, 100, 500 - playButtonWidth/2f, 730, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				// The first time the player presses play, a help message is shown once and the
				// game starts when it is dismissed; later presses start immediately.
				if(PrefManager.GetPrefInt("timergamehelp", 0) == 0){
					PrefManager.SetPrefInt("timergamehelp", 1);
					MessageDialog.buttonShowDelay(2);
					MessageDialog.showMessage(LanguageManager.getStr("solve3puzzles"), new Runnable() {
						@Override
						public void run() {
							startTimerGame();
						}
					});
				}else{
					startTimerGame();
				}
			}
		});
		
		Positioner.Label(buttonsGroup, Generic.font_abaku, LanguageManager.getStr("play"), playButtonWidth * 0.6f, 40, 500 - playButtonWidth * 0.3f, 760, 25, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);

		
		// Created at zero size and resized at the next step, once the label's realWidth is known:
		// width realWidth + 20, centred on 500.
		RoundedBack solve3BackRound =  new RoundedBack(buttonsGroup, 0, 0, 0, 0);
		solve3BackRound.getColor().a = 0.7f;
		solve3InfoLabel = Positioner.Label(buttonsGroup, Generic.font_bold, LanguageManager.getInstance().getString("solve3puzzles"), 700, 30, 150, 830, 20, Align.center, Color.WHITE, true);
		solve3BackRound.setLocation(solve3InfoLabel.realWidth + 20, 30, 500 - (solve3InfoLabel.realWidth + 20)/2f, 830);
		
		// Overlay shown only while a match result is displayed; it replaces the play button area
		// with a collect button.
		myGameResultButtonGroup = new Group();
		group.addActor(myGameResultButtonGroup);
		myGameResultButtonGroup.setVisible(false);
		
		Positioner.Image(myGameResultButtonGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
		
		// Collect button: removes the viewed game, saves, rebuilds the rows, restores the
		// leaderboard gift amounts and returns to the my-games view with the finger stopped.
		Positioner.Image(myGameResultButtonGroup, Main.textureManager.getTexture("textures/mmbutton1"), playButtonWidth, 100, 500 - playButtonWidth/2f, 730, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				MyGames.removeGame(myGameSelectionIndex);
				MyGames.saveMyGames();
				TimerModeMenu.updateMyGames();
				updateGiftLabels(0);
				
				buttonsGroup.setVisible(true);
				myGameResultButtonGroup.setVisible(false);
				myGamesGroup.setVisible(true);
				todaysBestGroup.setVisible(false);
				updateRemainingTime();
				TimerModeMenu.stopFinger();
			}
		});
		
		// Shows the diamond amount awarded for the viewed match, set in matchResultFromServer.
		myGamesResultGiftLabel = new LabelImage(myGameResultButtonGroup, playButtonWidth * 0.8f, 40, 500 - playButtonWidth * 0.4f, 760, Generic.font_bold, 30.000002f, Color.BLACK, Generic.diamondTexture, 30.000002f*Positioner.getScaledYX(), 30.000002f, Scaling.stretch, Align.center, false);
		myGamesResultGiftLabel.setTouchable(Touchable.disabled);

		// Must load before initSelectionGroups, whose updateMyGames call reads MyGames.myGames.
		MyGames.loadMyGames();
		
		initSelectionGroups();	
		
		updateSelectionRoundBack();
		
		nameGroup = new Group();
		group.addActor(nameGroup);
		nameGroup.setVisible(false);
		
		// Tapping anywhere on the name overlay outside the keyboard closes it and commits the name
		// through setName.
		Positioner.Image(nameGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				keyboard.showKeyboard(false);
				setName();
				AdManager.showBanner(true);
			}
		});
		
		keyboard = new MyKeyboard();
		// The keyboard callback runs checkName, which previews the typed text in the header label.
		keyboard.init(nameGroup, new Runnable() {
			@Override
			public void run() {
				checkName();
			}
		});
		keyboard.setMaxLength(13);
		// Hiding the keyboard by other means commits the name the same way as tapping outside it.
		keyboard.setOnKeyboardHideAfter(new Runnable() {
			@Override
			public void run() {
				TimerModeMenu.nameGroup.setVisible(false);
				TimerModeMenu.setName();
				AdManager.showBanner(true);
			}
		});		
		
		//Hand
		fingerHeight = 100;
		// Finger width follows the texture's aspect ratio at a height of 100 units.
		fingerWidth = fingerHeight * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/finger"));
		tutorialHandImage = Positioner.Image(group, Main.textureManager.getTexture("textures/finger"), fingerWidth, fingerHeight, 0, 0, Scaling.stretch);
		tutorialHandImage.setVisible(false);
		tutorialHandImage.image.setTouchable(Touchable.disabled);
		// A centred origin makes the scale pulse in fingerClick grow and shrink around the
		// finger's middle.
		tutorialHandImage.image.setOrigin(Align.center);
		tutorialHandImage.setVisible(false);

		
		// Tutorial layer: a full-area dummy image plus a 1000x100 transparent strip. fingerClick
		// moves the strip over the pointed row, and tapping it stops the finger and opens that
		// game.
		fingerHelpGroup = new Group();
		//Dummy
		Positioner.Image(fingerHelpGroup, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
		fingerhelpGhostImage = Positioner.Image(fingerHelpGroup, Generic.emptyTexture, 1000, 100, 0, 0, Scaling.stretch, new Runnable() {
			
			@Override
			public void run() {
				TimerModeMenu.stopFinger();
				fingerHelpGroup.setVisible(false);
				selectMyGame(ghostImageItemIndex);
			}
		});
		group.addActor(fingerHelpGroup);
		fingerHelpGroup.setVisible(false);
		
		//to say remaining time
        Timer.schedule(new Timer.Task(){
            @Override
            public void run() {
            	remainingTimeCounter--;
            	updateRemainingTime();
            }
        }, 1, 1);
		return group;
	}
	
	/**
	 * The game is started before the fade-out, but the timer's start time is only recorded once
	 * the gamer screen has opened. selectionIndex is set to 1 so returning lands on the my-games
	 * tab.
	 */
	private static void startTimerGame() {
		Gamer.startTimerGame();
		closeTimerModeMenu(new Runnable() {
			@Override
			public void run() {
				Gamer.openGamer(new Runnable() {
					@Override
					public void run() {
						Gamer.setTimerModeStartTime();
						selectionIndex = 1;
						updateSelectionRoundBack();
					}
				});
			}
		});
	}

	/**
	 * Live preview only: an empty field falls back to the stored username, and nothing is saved.
	 */
	private static void checkName() {
		if(keyboard.getText().length() > 0){
			userNameLabel.setText(keyboard.getText());
		}else{
			userNameLabel.setText(PrefManager.getUsername());
		}
	}

	/**
	 * Saves and sends the name to the server only when it has 3 or more characters; shorter input
	 * reverts the label to the stored name.
	 */
	private static void setName() {
		if(keyboard.getText().length() >= 3){
			userNameLabel.setText(keyboard.getText());		
			PrefManager.setUsername(keyboard.getText());
			NetManager.setUserName();
		}else{
			userNameLabel.setText(PrefManager.getUsername());		
		}
	}

	private static void initSelectionGroups() {
		todaysBestGroup = new Group();
		// 125 + 30 + 68 = 223; the countdown box sits here at x 400, width 200, which centres it
		// on 500.
		float startY = 125 + frameHeight * 0.05f + 68;
		float groundItemWidth = frameWidth * 0.9f;
		float currentX = 500 - frameWidth/2f + frameWidth * 0.05f; 
		float currentY = startY;

		RoundedBack remainingTimeBackRound = new RoundedBack(todaysBestGroup, 200, 30, 400, startY);
		remainingTimeBackRound.getColor().a = 0.7f;
		
		remainingTimeLabel = Positioner.Label(todaysBestGroup, Generic.font_bold, "00:00:00", 160, 30, 420, currentY, 12, Align.center, Color.WHITE);
		updateRemainingTime();
		
		// Rows start 35 below the countdown and are 40 tall at a 45-unit pitch, so row 9 starts at
		// 223 + 35 + 405 = 663.
		currentY = startY + 35;
		for (int i = 0; i < 10; i++) {	
			toplistUsers[i] = new MyGamesInfo();
						
			todaysBestItems[i] = new Group();
			todaysBestGroup.addActor(todaysBestItems[i]);
			RoundedBack groundItemBackRound = new RoundedBack(todaysBestItems[i], groundItemWidth, 40, currentX, currentY);
			groundItemBackRound.getColor().a = 0.7f;				
			
			Positioner.Label(todaysBestItems[i], Generic.font_bold, "" + (i+1) + ".", 50, 40, currentX + 10, currentY, 15, Align.left, Color.WHITE);
			todaysBestNames[i] = Positioner.Label(todaysBestItems[i], Generic.font_abaku, "", 350, 40, currentX + 70, currentY, 15, Align.left, Color.WHITE);
			todaysBestTimes[i] = Positioner.Label(todaysBestItems[i], Generic.font_bold, "", 200, 40, currentX + 430, currentY, 15, Align.center, Color.WHITE);
			
			giftDiamondLabels[i] = new LabelImage(todaysBestItems[i], 150, 40, currentX + 650, currentY, Generic.font_bold, 15, Color.WHITE, Generic.diamondTexture, Positioner.getScaledYX()*20, 20, Scaling.stretch, Align.right, false);
			giftDiamondLabels[i].setText("" + todaysBestGifts[i]);
			
			currentY += 45;
		}
		group.addActor(todaysBestGroup);
		
		myGamesGroup = new Group();
		// My-games rows start lower, at 125 + 30 + 80 = 235, since this tab has no countdown box.
		startY = 125 + frameHeight * 0.05f + 80;
		groundItemWidth = frameWidth * 0.9f;
		currentX = 500 - frameWidth/2f + frameWidth * 0.05f; 
		currentY = startY;
		for (int i = 0; i < 10; i++) {			
			myGamesItems[i] = new Group();
			myGamesGroup.addActor(myGamesItems[i]);
			RoundedBack b = new RoundedBack(myGamesItems[i], groundItemWidth, 40, currentX, currentY);
			b.getColor().a = 0.7f;				
			
			myGamesTimes[i] = Positioner.Label(myGamesItems[i], Generic.font_bold, "", 400, 40, currentX + 100, currentY, 20, Align.left, Color.WHITE);
			myGamesResults[i] = Positioner.Image(myGamesItems[i], Main.textureManager.getTexture("textures/share"), 100, 40, currentX + 600, currentY, Scaling.fit);
			
			// A final copy of the loop index, so each row's tap handler opens its own game.
			final int gameIndex = i;
			Positioner.Image(myGamesItems[i], Generic.emptyTexture, groundItemWidth, 40, currentX, currentY, Scaling.stretch, new Runnable() {	
				@Override
				public void run() {
					selectMyGame(gameIndex);
				}
			});
			currentY += 45;
		}
		updateMyGames();
		group.addActor(myGamesGroup);
	}

	/**
	 * Rows with a non-positive finishTime are shown blank. The entry whose userID equals the local
	 * user's is tinted lime, including its gift label.
	 */
	private static void refreshTodaysTopList() {
		int myID = PrefManager.getUserID();
		for (int i = 0; i < toplistUsers.length; i++) {
			if(toplistUsers[i].finishTime > 0){
				todaysBestNames[i].setText(toplistUsers[i].name);
				todaysBestTimes[i].setText(TimerModeMenu.getTimeString(toplistUsers[i].finishTime));		
			}else{
				todaysBestNames[i].setText("");
				todaysBestTimes[i].setText("");
			}
			
			if(toplistUsers[i].userID == myID){
				todaysBestNames[i].label.setColor(Color.LIME);
				todaysBestTimes[i].label.setColor(Color.LIME);
				giftDiamondLabels[i].label.label.setColor(Color.LIME);
			}else{
				todaysBestNames[i].label.setColor(Color.WHITE);
				todaysBestTimes[i].label.setColor(Color.WHITE);
				giftDiamondLabels[i].label.label.setColor(Color.WHITE);
			}
		}
	}

	/**
	 * fields[3] holds the countdown seconds and fields[5] to fields[14] hold ten entries with
	 * three dash-separated parts: the first is passed as the text argument, and the other two are
	 * parsed as numbers.
	 */
	public static void updateTodaysTopList(String[] fields) {
		remainingTimeCounter = Misc.parseString(fields[3]);
		resultList.clear();
		for (int i = 0; i < 10; i++) {
			String[] arrTemp = fields[i + 5].split("-");
			MyGamesInfo info = new MyGamesInfo(Misc.parseString(arrTemp[1]), Misc.parseString(arrTemp[2]), arrTemp[0]);
			resultList.add(info);
		}
		// Example: times 0, 5000, 3000 sort to 3000, 5000, 0.
		Collections.sort(resultList, new Comparator<MyGamesInfo>() {
			@Override
			public int compare(MyGamesInfo o1, MyGamesInfo o2) {
				// Puts entries with no positive finishTime (empty rows) after all others, and the rest in ascending time.
				return (o1.finishTime > 0) != (o2.finishTime > 0) ? (o1.finishTime > 0 ? -1 : 1) : Integer.compare(o1.finishTime, o2.finishTime);
			}
		});
		// Copies into the persistent toplistUsers entries, resetting rows without a positive time
		// to empty name, userID 0 and time 0.
		for (int i = 0; i < 10; i++) {
			MyGamesInfo info = resultList.get(i);
			if(info.finishTime > 0){
				toplistUsers[i].name = info.name;
				toplistUsers[i].userID = info.userID;
				toplistUsers[i].finishTime = info.finishTime;
			}else{
				toplistUsers[i].name = "";
				toplistUsers[i].userID = 0;
				toplistUsers[i].finishTime = 0;
			}
		}

		refreshTodaysTopList();
	}

	/**
	 * Games still connecting or waiting for opponents only show a message. Otherwise the index is
	 * remembered for matchResultFromServer, and when matchID is positive the "fingerhelp" flag is
	 * set, so the tutorial finger stops appearing, before the result is requested.
	 */
	private static void selectMyGame(int gameIndex) {
		MyGamesInfo info = MyGames.myGames.get(gameIndex);
		if(info.state == MyGamesInfo.STATE_CONNECTING){
			MessageDialog.showMessage(LanguageManager.getStr("connecting"));
		}else if(info.state == MyGamesInfo.STATE_WAITING_OPPS){
			MessageDialog.showMessage(LanguageManager.getStr("waitingopponents"));
		}else{
			myGameSelectionIndex = gameIndex;
			int matchID = info.matchID;
			if(matchID > 0){
				PrefManager.SetPrefInt("fingerhelp", 1);
				Wait.show();
				NetManager.getMatchResult(matchID);
			}
		}
	}

	/**
	 * Reuses the leaderboard rows to show one match's ranking. arr holds ten triples from index 1,
	 * and the gift column switches to myGamesGifts. The player's place sets the diamonds added: at
	 * index 2 the player gets 20, and if the player is not found myGameOrder stays 9, giving 2.
	 */
	public static void matchResultFromServer(String[] arr) {
		Wait.hide();
		
		updateGiftLabels(1);
		
		buttonsGroup.setVisible(false);
		myGameResultButtonGroup.setVisible(true);
		myGameResultButtonGroup.toFront();
		myGamesGroup.setVisible(false);
		todaysBestGroup.setVisible(true);
		myGameSelectionTime = MyGames.myGames.get(myGameSelectionIndex).finishTime; 
		updateRemainingTime();

		int myID = PrefManager.getUserID();

		resultList.clear();
		for (int i = 0; i < todaysBestNames.length; i++) {
			MyGamesInfo info = new MyGamesInfo(Misc.parseString(arr[1 + 3*i]), Misc.parseString(arr[2 + 3*i]), arr[3 + 3*i]);
			resultList.add(info);
		}
		Collections.sort(resultList, new Comparator<MyGamesInfo>() {
			@Override
			public int compare(MyGamesInfo o1, MyGamesInfo o2) {
				// Ascending finish time, so the fastest player is row 0.
				return ((o1.finishTime > o2.finishTime) ? 1 : -1);
			}
		});
		
		myGameOrder = 9;
		for (int i = 0; i < resultList.size(); i++) {
			MyGamesInfo info = resultList.get(i);
			todaysBestNames[i].setText(info.name);
			todaysBestTimes[i].setText(TimerModeMenu.getTimeString(info.finishTime));
			
			if(info.userID == myID){
				todaysBestNames[i].label.setColor(Color.LIME);
				todaysBestTimes[i].label.setColor(Color.LIME);
				giftDiamondLabels[i].label.label.setColor(Color.LIME);
				myGameOrder = i;
			}else{
				todaysBestNames[i].label.setColor(Color.WHITE);
				todaysBestTimes[i].label.setColor(Color.WHITE);
				giftDiamondLabels[i].label.label.setColor(Color.WHITE);
			}
		}
		myGamesResultGiftLabel.setText("" + myGamesGifts[myGameOrder]);
		PrefManager.addDiamond(myGamesGifts[myGameOrder]);
		Gamer.updateDiamond();
		
		// Only on the first result ever, the finger points at the collect button; 20 is the index
		// fingerClick treats as that button rather than a row.
		if(PrefManager.GetPrefInt("matchresulthelp", 0) == 0){
			PrefManager.SetPrefInt("matchresulthelp", 1);
			fingerClick(20);
		}
	}

	/**
	 * 0 restores the leaderboard gift amounts; any other value shows the my-games gift amounts.
	 */
	private static void updateGiftLabels(int whichList) {
		if(whichList == 0){
			for (int i = 0; i < giftDiamondLabels.length; i++) {
				giftDiamondLabels[i].setText("" + todaysBestGifts[i]);
			}
		}else{
			for (int i = 0; i < giftDiamondLabels.length; i++) {
				giftDiamondLabels[i].setText("" + myGamesGifts[i]);
			}
		}
	}

	/**
	 * Hides every row, then shows one per stored game with its time and a state icon; a state
	 * other than the three checked keeps the row's previous icon.
	 */
	public static void updateMyGames() {
		for (int i = 0; i < myGamesItems.length; i++) {
			myGamesItems[i].setVisible(false);
		}
		for (int i = 0; i < MyGames.myGames.size(); i++) {
			myGamesItems[i].setVisible(true);
			MyGamesInfo info = MyGames.myGames.get(i);
			myGamesTimes[i].setText(getTimeString(info.finishTime));
			if(info.state == MyGamesInfo.STATE_CONNECTING){
				myGamesResults[i].setImage(Main.textureManager.getTexture("textures/miniwait"));
			}else if(info.state == MyGamesInfo.STATE_WAITING_OPPS){
				myGamesResults[i].setImage(Main.textureManager.getTexture("textures/miniplayer"));
			}else if(info.state == MyGamesInfo.STATE_FINISHED){
				myGamesResults[i].setImage(Main.textureManager.getTexture("textures/minitick"));
			}
		}
	}
	
	/**
	 * Submits the time to the leaderboard, stores it locally with state argument 0, redraws the
	 * rows and then sends game results to the server.
	 */
	public static void addGame(int finalTime) {
		NetManager.sendTopListScore(finalTime);
		MyGames.addGame(0, finalTime);
		updateMyGames();
		MyGames.sendGameResultsToServer();
	}

	private static void updateSelectionRoundBack() {
		if(selectionIndex == 0){
			enabledButtonImage.setXScaled(firstButtonLeft);
			disabledButtonImage.setXScaled(secondButtonLeft);
			todaysBestGroup.setVisible(true);
			myGamesGroup.setVisible(false);
		}else{
			enabledButtonImage.setXScaled(secondButtonLeft);
			disabledButtonImage.setXScaled(firstButtonLeft);
			todaysBestGroup.setVisible(false);
			myGamesGroup.setVisible(true);
		}
	}

	/**
	 * time is in milliseconds: 83456 gives 1 minute, 23 seconds and 456 ms, i.e. "01:23.456".
	 */
	public static String getTimeString(int time) {
		int mn = time / 60000;
		int ss = (time % 60000)/1000;
		int ms = time % 1000;
		return String.format("%02d:%02d.%03d", mn, ss, ms);
	}
	
	/**
	 * time is in seconds: 3725 gives "01:02:05".
	 */
	public static String getRemainingTimeString(int time) {
		int hr = time / 3600;
		int mn = (time % 3600)/60;
		int ss = time % 60;
		return String.format("%02d:%02d:%02d", hr, mn, ss);
	}
	
	/**
	 * While the result overlay is up, the label shows the viewed game's finish time instead of the
	 * countdown.
	 */
	private static void updateRemainingTime() {
		if(myGameResultButtonGroup.isVisible()){
			remainingTimeLabel.setText(getTimeString(myGameSelectionTime));
		}else{
			if(remainingTimeCounter >= 0){
				remainingTimeLabel.setText(getRemainingTimeString(remainingTimeCounter));
			}else{
				remainingTimeLabel.setText("--:--:--");
			}
		}
	}
	
	public static void updateBestTime() {
		bestTimeLabel.setText(getTimeString(PrefManager.getBestTime()));
	}

	/**
	 * Shows Wait.showEmpty during the 0.3 s fade-in from alpha 0. The custom action returns true,
	 * so it runs once after the fade, then hides the wait layer and calls the listener.
	 */
	public static void openTimerModeMenu(final Runnable onFinishListener) {
		Wait.showEmpty();
		group.getColor().a = 0;
		group.setVisible(true);
		group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action(){
			public boolean act(float delta) {
				Wait.hide();
				if (onFinishListener != null) {
					onFinishListener.run();
				}
				return true;
			}
		}));
		// Alpha is reset and old actions cleared before adding the loop, so repeated opens don't
		// stack blink loops. The loop waits 2 s, fades out for 0.3 s, then fades in for 0.3 s.
		solve3InfoLabel.label.getColor().a = 1;
		solve3InfoLabel.label.clearActions();
		solve3InfoLabel.label.addAction(Actions.forever(Actions.sequence(Actions.delay(2), 
																			Actions.fadeOut(0.3f, Interpolation.exp10In),
																			Actions.fadeIn(0.3f, Interpolation.exp10Out))));

	}

	/**
	 * After the fade-out the blink loop is cleared and the group hidden before the listener runs.
	 */
	public static void closeTimerModeMenu(final Runnable onFinishListener) {
		Wait.showEmpty();
		group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action(){
			public boolean act(float delta) {
				solve3InfoLabel.label.clearActions();
				group.setVisible(false);
				Wait.hide();
				if (onFinishListener != null) {
					onFinishListener.run();
				}
				return true;
			}
		}));
	}
	
	private static void stopFinger() {
		tutorialHandImage.image.clearActions();
		tutorialHandImage.setVisible(false);
	}
	
	/**
	 * Each 1.3 s cycle jumps to the target, shrinks from scale 2 to 1 while fading in (0.5 s),
	 * grows back while fading out (0.5 s) and pauses 0.3 s. For a row index it also places the tap
	 * strip half a finger height above toY and remembers the row.
	 */
	private static void fingerClick(int itemIndex) {
		tutorialHandImage.image.getColor().a = 0;
		tutorialHandImage.image.setScale(2);
		tutorialHandImage.setVisible(true);
		tutorialHandImage.image.clearActions();
		tutorialHandImage.image.toFront();
		float toX;
		float toY;
		
		if (itemIndex == 20) {
			toX = Positioner.getScaledX(500) - tutorialHandImage.image.getWidth() * 0.3f;
			toY = Positioner.getScaledY(230) - tutorialHandImage.image.getHeight();
		}else{
			toX = Positioner.getScaledX(500);
			toY = myGamesResults[itemIndex].image.getY() - tutorialHandImage.image.getHeight() + Positioner.getScaledY(20);
			fingerhelpGhostImage.image.setY(tutorialHandImage.image.getHeight()/2f + toY);
			fingerHelpGroup.setVisible(true);
			ghostImageItemIndex = itemIndex;
		}
		
		tutorialHandImage.image.addAction(Actions.forever(Actions.sequence(Actions.moveTo(toX, toY),
																 Actions.parallel(Actions.scaleTo(1, 1, 0.5f), Actions.fadeIn(0.5f)),
																 Actions.parallel(Actions.scaleTo(2, 2, 0.5f), Actions.fadeOut(0.5f)),
																 Actions.delay(0.3f)
																 )));
	}

	/**
	 * Runs only while the "fingerhelp" flag is still 0; selectMyGame sets it to 1. It switches to
	 * the my-games tab before pointing at the row.
	 */
	public static void fingerHelp(int itemIndex) {
		if (PrefManager.GetPrefInt("fingerhelp", 0) == 0) {
			selectionIndex = 1;
			updateSelectionRoundBack();
			stopFinger();
			fingerClick(itemIndex);
		}
	}

	/**
	 * The parameter shadows the field, so the field is set through the class name.
	 */
	public static void setSelectionIndex(int selectionIndex) {
		TimerModeMenu.selectionIndex = selectionIndex;
		updateSelectionRoundBack();
	}
}
