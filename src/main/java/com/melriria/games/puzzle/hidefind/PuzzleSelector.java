/*
 * Builds and runs the level-selection screen: a 5-wide grid of 100 level buttons for one chapter,
 * above which sits one of four horizontal chapter strips. Which strip shows depends on the cover
 * count and freeze mode, as chosen in updateChapter. All progress lives in the shared levelStates
 * array, where 0 is locked, 1 is open and 2 is won. loadPuzzles reads it per mode, puzzleFinished
 * updates it and savePuzzles writes it. selectChapter relabels the grid, and updateLocksChecks
 * redraws the lock and tick icons from levelStates. init must run before any method that touches
 * the tables, panes or image arrays.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.MyImage;
import com.melriria.games.puzzle.hidefind.my.MyLabel;
import com.melriria.games.puzzle.hidefind.my.Positioner;

public class PuzzleSelector	{
	public static Group group;
	
	/**
	 * Grid slot i shows level selectedChapter * 100 + i + 1, so the same 100 labels serve every
	 * chapter.
	 */
	private static MyLabel[] puzzleLabels = new MyLabel[100];
	
	private static ScrollPane puzzleListPane, chapterListPane, chapterListPane3, chapterListPane4, chapterListPaneFreeze1000;
	private static Table puzzleListTable, chapterListTable, chapterListTable3, chapterListTable4, chapterListTableFreeze1000;
	
	private static float buttonWidth, buttonHeight;
	
	private static int selectedChapter = 0;
	
	/**
	 * Each byte is one level's state: 0 locked, 1 playable, 2 won. The array covers more levels
	 * than any chapter strip offers.
	 */
	private static int MAX_NUMBER_OF_LEVELS = 5000;
	private static byte[] levelStates = new byte[MAX_NUMBER_OF_LEVELS];
	private static MyImage[] lockImages = new MyImage[100], checkImages = new MyImage[100];
	
	/**
	 * These pick the save file suffix (numberOfCovers - 3) and the visible chapter strip.
	 * loadPuzzles only reloads when either of them changes.
	 */
	private static int numberOfCovers = 0;
	private static boolean playingFreezeMode = false;
	
	public static Group init()	{
		group = new Group();
		group.setVisible(false);
		
		Positioner.ImageMidPointAndHeight(group, Main.textureManager.getTexture("textures/gameback0"), 1000f, 500f, 500f, Scaling.stretch);
		
		Positioner.Image(group, Main.textureManager.getTexture("textures/back"), 40f * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/back")), 40f, 0f, 0f, Scaling.stretch);
		// Invisible hit area, twice the back icon's size, laid over it; tapping fades this screen
		// out, then opens the main menu.
		Positioner.Image(group, Generic.emptyTexture, 80f * Positioner.getScaledYX() * Misc.getTextureRatio(Main.textureManager.getTexture("textures/back")), 80f, 0f, 0f, Scaling.stretch, new Runnable() {
			@Override
			public void run() {
				closeSelector(new Runnable() {
					@Override
					public void run() {
						MainMenu.openMainMenu(null);
					}
				});
			}
		});
		
		// mainTable takes the same rectangle and holds the scroll pane, which in turn holds
		// puzzleListTable.
		puzzleListTable = Positioner.createTable(850f, 640f, 75f, 60f);
		Table mainTable = Positioner.createTable(850f, 640f, 75f, 60f);
		
		puzzleListTable.align(Align.top);
		
		createTable();
		
		puzzleListPane = new ScrollPane(puzzleListTable);
		// Only vertical scrolling is allowed for the level grid.
		puzzleListPane.setScrollingDisabled(true, false);
		
		mainTable.add(puzzleListPane).row();
		
		group.addActor(mainTable);
		
		// All four strips occupy the same rectangle; updateChapter keeps exactly one of the panes
		// visible so they don't overlap on screen.
		chapterListTable = Positioner.createTable(1000f, 80f, 0f, 740f);
		chapterListTable3 = Positioner.createTable(1000f, 80f, 0f, 740f);
		chapterListTable4 = Positioner.createTable(1000f, 80f, 0f, 740f);
		chapterListTableFreeze1000 = Positioner.createTable(1000f, 80f, 0f, 740f);
		
		Table mainTable2 = Positioner.createTable(1000f, 80f, 0f, 740f);
		Table mainTable3 = Positioner.createTable(1000f, 80f, 0f, 740f);
		Table mainTable4 = Positioner.createTable(1000f, 80f, 0f, 740f);
		Table mainTable5 = Positioner.createTable(1000f, 80f, 0f, 740f);
		
		chapterListTable.align(Align.top);
		chapterListTable3.align(Align.top);
		chapterListTable4.align(Align.top);
		chapterListTableFreeze1000.align(Align.top);
		
		createChapterTable();
		
		chapterListPane = new ScrollPane(chapterListTable);
		// Chapter strips scroll horizontally only.
		chapterListPane.setScrollingDisabled(false, true);
		mainTable2.add(chapterListPane).row();
		group.addActor(mainTable2);
		
		chapterListPane3 = new ScrollPane(chapterListTable3);
		chapterListPane3.setScrollingDisabled(false, true);
		mainTable3.add(chapterListPane3).row();
		group.addActor(mainTable3);
		
		chapterListPane4 = new ScrollPane(chapterListTable4);
		chapterListPane4.setScrollingDisabled(false, true);
		mainTable4.add(chapterListPane4).row();
		group.addActor(mainTable4);
		
		chapterListPaneFreeze1000 = new ScrollPane(chapterListTableFreeze1000);
		chapterListPaneFreeze1000.setScrollingDisabled(false, true);
		mainTable5.add(chapterListPaneFreeze1000).row();
		group.addActor(mainTable5);
		
		return group;
	}
	
	public static void moveListToLevel(int level)	{
		final float chapterButtonWidth = 80f * Positioner.getScaledYX() * 2f;
		
		// Example: level 257 gives chapter 2 and grid row 57 / 5 = 11.
		final int chapter = level / 100;
		selectChapter(chapter);
		
		// Row pitch is buttonHeight plus the 30 bottom pad from createTable, so createTable must
		// have run first. For level 257, howmanyY is 11 rows down less 300, which keeps the row
		// off the top edge. howmanyX moves the chapter strip to chapter button 2 and shifts it
		// back by 500 minus half a button, which centres that button in the 1000-wide strip.
		final float howmanyY = Positioner.getScaledY(30f + buttonHeight) * ((level % 100) / 5) - Positioner.getScaledY(300f);
		// chapterButtonWidth must equal the button width used in createChapterTable, plus the 50
		// right pad, or the strip scrolls to the wrong chapter.
		final float howmanyX = Positioner.getScaledX((50f + chapterButtonWidth) * chapter) - Positioner.getScaledX(500f - (chapterButtonWidth / 2f));
		
		// delayed so the scroll panes have been laid out before scrolling
		Timer.schedule(new Timer.Task()	{
			@Override
			public void run() {
				puzzleListPane.setScrollY(howmanyY);
				// Same branching as updateChapter, so that only the visible strip is scrolled.
				if (numberOfCovers == 3)	{
					chapterListPane3.setScrollX(howmanyX);
				} else if (numberOfCovers == 4)	{
					if (playingFreezeMode)
						chapterListPaneFreeze1000.setScrollX(howmanyX);
					else
						chapterListPane4.setScrollX(howmanyX);
				}else	{
					if (playingFreezeMode)
						chapterListPaneFreeze1000.setScrollX(howmanyX);
					else
						chapterListPane.setScrollX(howmanyX);
				}
			}
		}, 0.5f);
	}
	
	public static int getLevelState(int level)	{ return levelStates[level]; }
	
	/**
	 * A level won is marked 2, and the next level unlocks whether or not it was won. The last
	 * index has no successor. The parameter hides the field, so the save goes to the file for the
	 * flag passed in.
	 */
	public static void puzzleFinished(int level, boolean won, boolean playingFreezeMode)	{
		if (won)
			levelStates[level] = 2;
		if (level < MAX_NUMBER_OF_LEVELS - 1)	{
			if (levelStates[level + 1] == 0)
				levelStates[level + 1] = 1;
		}
		
		savePuzzles(playingFreezeMode);
	}
	
	public static void loadPuzzles(int _numberOfCovers, boolean _playingFreezeMode)	{
		// Repeated calls with the same mode keep the in-memory states and skip reading the file.
		if (numberOfCovers != _numberOfCovers || playingFreezeMode != _playingFreezeMode)	{
			numberOfCovers = _numberOfCovers;
			playingFreezeMode = _playingFreezeMode;
			updateChapter();
			
			String fileName = "pref/dat";
			if (playingFreezeMode)
				fileName += "f";
			
			// Example: 4 covers in freeze mode reads "pref/datf1.dat"; 3 covers in normal mode
			// reads "pref/dat0.dat".
			FileHandle file = Gdx.files.local(fileName + (numberOfCovers - 3) + ".dat");
			
			if (file.exists())	{
				byte[] tempArr = file.readBytes();
				for (int i = 0; i < tempArr.length; i ++)	{
					// % 3 undoes the padding from savePuzzles: a stored 38 (12 * 3 + 2) gives back
					// state 2.
					levelStates[i] = (byte)(tempArr[i] % 3);
				}
			} else	{
				// When no save file exists, every level is locked except the first. The new file
				// is written right away so that the next load finds it.
				for (int i = 0; i < levelStates.length; i ++)
					levelStates[i] = 0;
				
				levelStates[0] = 1;
				savePuzzles(playingFreezeMode);
			}
		}
	}
	
	public static void savePuzzles(boolean playingFreezeMode)	{
		String fileName = "pref/dat";
		if (playingFreezeMode)
			fileName += "f";
		FileHandle file = Gdx.files.local(fileName + (numberOfCovers - 3) + ".dat");
		
		// The output is as long as levelStates, so all entries are written on each save.
		byte[] levelStatesToWrite = new byte[levelStates.length];
		
		// each state is stored as a random multiple of 3 plus the state
		for (int i = 0; i < levelStatesToWrite.length; i ++)
			levelStatesToWrite[i] = (byte)(Misc.getRandomBetween(0, 40) * 3 + levelStates[i]);
		
		// false overwrites the file rather than appending to it.
		file.writeBytes(levelStatesToWrite, false);
	}
	
	private static void createTable()	{
		buttonWidth = 130f;
		// moveListToLevel reuses buttonHeight for its row pitch.
		buttonHeight = buttonWidth / Positioner.getScaledYX();
		
		puzzleListTable.clear();
		
		for (int i = 0; i < 100; i ++)	{
			final int which = i;
			
			Group lvlButtonGroup = new Group();
			
			Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/tableok"), buttonWidth, buttonHeight, 0f, 1000f - buttonHeight, Scaling.stretch, new Runnable() {
				
				@Override
				public void run() {
					// The level index is computed at tap time from selectedChapter, so each button
					// follows chapter changes. Locked levels (state 0) ignore taps.
					if (levelStates[selectedChapter * 100 + which] != 0)
						closeSelector(new Runnable() {
							
							@Override
							public void run() {
								Gamer.playLevel(selectedChapter * 100 + which);
								Gamer.openGamer(null);
								
							}
						});
				}
			});
			// The lock overlay covers the same rectangle as the button and stays hidden until
			// updateLocksChecks shows it.
			lockImages[i] = Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/tablelock"), buttonWidth, buttonHeight, 0f, 1000f - buttonHeight, Scaling.stretch);
			lockImages[i].setVisible(false);
			
			puzzleLabels[i] = Positioner.Label(lvlButtonGroup, Generic.font_abaku, ((i + 1) + ""), buttonWidth * 0.8f, buttonHeight, buttonWidth * 0.1f, 1000f - buttonHeight, 20f, Align.center, Color.WHITE);
			// The label and tick are not touchable, so taps pass through them to the button image
			// underneath.
			puzzleLabels[i].label.setTouchable(Touchable.disabled);
			
			checkImages[i] = Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/tick"), buttonWidth * 0.6f, buttonHeight * 0.6f, buttonWidth * 0.4f, 1000f - buttonHeight * 0.6f, Scaling.fit);
			checkImages[i].image.setTouchable(Touchable.disabled);
			
			// The grid is five per row; e.g. i = 4 gives over 0, so there is no right pad and a
			// new row starts. Other cells get (850 - 650) / 4 = 50, so five buttons and four gaps
			// fill the 850 width.
			int over = (i + 1) % 5;
			
			float padRight = 0f;
			if (over != 0)
				padRight = (850f - (buttonWidth * 5f)) / 4f;
			
			float padBottom = 0f;
			// Indices 95 to 99 form the last row, which gets no bottom pad.
			if (i < 95)
				padBottom = 30f;
			
			puzzleListTable.add(lvlButtonGroup).width(Positioner.getScaledX(buttonWidth)).height(Positioner.getScaledY(buttonHeight)).padRight(Positioner.getScaledX(padRight)).padBottom(Positioner.getScaledY(padBottom));
			if (over == 0)
				puzzleListTable.row();
		}
	}
	
	private static void createChapterTable()	{
		// moveListToLevel recomputes this width; both must stay equal.
		final float width = 80f * Positioner.getScaledYX() * 2f;
		
		chapterListTable.clear();
		chapterListTable3.clear();
		chapterListTable4.clear();
		
		// The default strip has 20 chapters, covering levels 1 to 2000.
		for (int i = 0; i < 20; i ++)	{
			final int which = i;
			
			Group lvlButtonGroup = new Group();
			Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/button1x2"), width, 80f, 0f, 920f, Scaling.stretch, new Runnable() {
				@Override
				public void run() {
					selectChapter(which);
				}
			});
			
			// Example: i = 2 gives the label "201 - 300".
			Positioner.Label(lvlButtonGroup, Generic.font_abaku, String.format("%d - %d", i * 100 + 1, (i + 1) * 100), width * 0.7f, 80f, width * 0.15f, 920f, 20f, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);
			
			chapterListTable.add(lvlButtonGroup).width(Positioner.getScaledX(width)).height(Positioner.getScaledY(80f)).padRight(Positioner.getScaledX(50f));
		}
		
		// The 3-cover strip has 4 chapters, levels 1 to 400.
		for (int i = 0; i < 4; i ++)	{
			final int which = i;
			
			Group lvlButtonGroup = new Group();
			Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/button1x2"), width, 80f, 0f, 920f, Scaling.stretch, new Runnable() {
				@Override
				public void run() {
					selectChapter(which);
				}
			});
			
			Positioner.Label(lvlButtonGroup, Generic.font_abaku, String.format("%d - %d", i * 100 + 1, (i + 1) * 100), width * 0.7f, 80f, width * 0.15f, 920f, 20f, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);
			
			chapterListTable3.add(lvlButtonGroup).width(Positioner.getScaledX(width)).height(Positioner.getScaledY(80f)).padRight(Positioner.getScaledX(50f));
		}
		
		// The 4-cover strip has 12 chapters, levels 1 to 1200.
		for (int i = 0; i < 12; i ++)	{
			final int which = i;
			
			Group lvlButtonGroup = new Group();
			Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/button1x2"), width, 80f, 0f, 920f, Scaling.stretch, new Runnable() {
				@Override
				public void run() {
					selectChapter(which);
				}
			});
			
			Positioner.Label(lvlButtonGroup, Generic.font_abaku, String.format("%d - %d", i * 100 + 1, (i + 1) * 100), width * 0.7f, 80f, width * 0.15f, 920f, 20f, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);
			
			chapterListTable4.add(lvlButtonGroup).width(Positioner.getScaledX(width)).height(Positioner.getScaledY(80f)).padRight(Positioner.getScaledX(50f));
		}
		
		// The freeze-mode strip has 10 chapters, levels 1 to 1000.
		for (int i = 0; i < 10; i ++)	{
			final int which = i;
			
			Group lvlButtonGroup = new Group();
			Positioner.Image(lvlButtonGroup, Main.textureManager.getTexture("textures/button1x2"), width, 80f, 0f, 920f, Scaling.stretch, new Runnable() {
				@Override
				public void run() {
					selectChapter(which);
				}
			});
			
			Positioner.Label(lvlButtonGroup, Generic.font_abaku, String.format("%d - %d", i * 100 + 1, (i + 1) * 100), width * 0.7f, 80f, width * 0.15f, 920f, 20f, Align.center, Color.BLACK).label.setTouchable(Touchable.disabled);
			
			chapterListTableFreeze1000.add(lvlButtonGroup).width(Positioner.getScaledX(width)).height(Positioner.getScaledY(80f)).padRight(Positioner.getScaledX(50f));
		}
	}
	
	private static void updateChapter()	{
		// Freeze mode switches strips for 4 covers and for the default case, but not for 3 covers.
		if (numberOfCovers == 3)	{
			chapterListPane.setVisible(false);
			chapterListPane3.setVisible(true);
			chapterListPane4.setVisible(false);
			chapterListPaneFreeze1000.setVisible(false);
		} else if (numberOfCovers == 4)	{
			chapterListPane.setVisible(false);
			chapterListPane3.setVisible(false);
			if (playingFreezeMode)	{
				chapterListPaneFreeze1000.setVisible(true);
				chapterListPane4.setVisible(false);
			} else	{
				chapterListPane4.setVisible(true);
				chapterListPaneFreeze1000.setVisible(false);
			}
		} else	{
			chapterListPane3.setVisible(false);
			chapterListPane4.setVisible(false);
			if (playingFreezeMode)	{
				chapterListPaneFreeze1000.setVisible(true);
				chapterListPane.setVisible(false);
			} else	{
				chapterListPane.setVisible(true);
				chapterListPaneFreeze1000.setVisible(false);
			}
		}
	}
	
	public static void updateLocksChecks()	{
		for (int i = 0; i < 100; i ++)	{
			// Each slot is reset first, because the same slots are reused across chapters. State 1
			// ends with the plain white label and no icon.
			lockImages[i].setVisible(false);
			checkImages[i].setVisible(false);
			puzzleLabels[i].label.setColor(Color.WHITE);
			
			if (levelStates[selectedChapter * 100 + i] == 0)	{
				lockImages[i].setVisible(true);
				puzzleLabels[i].label.setColor(Color.BLACK);
			} else if (levelStates[selectedChapter * 100 + i] == 2)
				checkImages[i].setVisible(true);
		}
	}
	
	private static void selectChapter(int which)	{
		selectedChapter = which;
		
		for (int i = 0; i < 100; i ++)
			puzzleLabels[i].setText((selectedChapter * 100 + i + 1) + "");
		
		updateLocksChecks();
	}
	
	public static void openSelector(final Runnable onFinish)	{
		// Alpha starts at 0 for the fade-in. The custom action runs once the fade ends, and
		// returning true removes it. updateLocksChecks runs at once, before the fade.
		group.getColor().a = 0f;
		group.setVisible(true);
		
		group.addAction(Actions.sequence(Actions.fadeIn(0.3f), new Action()	{
			@Override
			public boolean act(float delta) {
				if (onFinish != null)
					onFinish.run();
				
				return true;
			}
		}));
		
		updateLocksChecks();
	}
	
	public static void closeSelector(final Runnable onFinish)	{
		// The group is hidden only after the fade-out, and only then does the callback run.
		group.addAction(Actions.sequence(Actions.fadeOut(0.3f), new Action()	{
			@Override
			public boolean act(float delta) {
				group.setVisible(false);
				
				if (onFinish != null)
					onFinish.run();
				
				return true;
			}
		}));
	}
}
