/*
 * Startup screen for a libGDX game. The constructor builds the shared stage, shows a splash in
 * which the colored game name gradually covers a gray copy, and queues the loading steps in a
 * Loader. Each step ends by calling currentInitFinished, some only after a Timer delay. onStep
 * widens the revealed name, and onFinish opens the main menu, whose callback hides the splash and
 * frees its textures. render draws the stage each frame, and pause saves the level's covers
 * through Gamer.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.melriria.games.puzzle.hidefind.my.Generic;
import com.melriria.games.puzzle.hidefind.my.ImageRegion;
import com.melriria.games.puzzle.hidefind.my.Loader;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;
import com.melriria.games.puzzle.hidefind.my.Misc;
import com.melriria.games.puzzle.hidefind.my.Positioner;
import com.melriria.games.puzzle.hidefind.my.PrefManager;
import com.melriria.games.puzzle.hidefind.my.TextureManager;
import com.melriria.games.puzzle.hidefind.my.Wait;

public class Main implements Screen {

	private static Stage stage;
	
	public static boolean drawStage = true;
	
	private static Group splashGroup;
	
	private static Texture nameTexture;
	private static Texture nameTextureGray;
	
	private static float width;
	private static float height;
	private static ImageRegion nameImage;
	
	public static PlatformController platformController;

	public static TextureManager textureManager;
	
	private static Loader loader;
	
	/**
	 * When ads are present, platformController must already be set, because initAll calls it
	 * during construction.
	 */
	public Main () {

		stage = new Stage(new ScreenViewport());
		Gdx.input.setInputProcessor(stage);
		// Catching the back key stops Android from handling it, so the stage's actors receive it
		// instead.
		Gdx.input.setCatchBackKey(true);

		loader = new Loader() {
			public void onStep(int currentInitNum, int numInits) {
				// The revealed width is width times the finished fraction: with 6 steps and 3 done
				// it is 800*3/6 = 400, half the name. The 1000*currentInitNum/numInits term uses
				// integer division.
				nameImage.setRegion(width*currentInitNum/numInits, height, 500-width/2f, 500-height/2, 1000*currentInitNum/numInits, 1000, 0, 0);
			}
			public void onFinish() {
		        startAnimation();
			}
		};		
		initSplash();
		initAll();
	}

	private static void initSplash () {
		splashGroup = new Group();
		stage.addActor(splashGroup);
		Positioner.ImageMidPointAndHeight(splashGroup, Generic.splashScreenTexture, 1000, 500f, 500f, Scaling.stretch);
		
		nameTexture = new Texture("textures/gamename.png");
		nameTextureGray = new Texture("textures/gamenamegray.png");
		width = 800f;
		height = width/(Positioner.getScaledYX()*Misc.getTextureRatio(nameTexture));
		// The gray name is added before the ImageRegion, so the colored partial name draws on top
		// of it.
		Positioner.Image(splashGroup, nameTextureGray, width, height, 500f - width/2, 500f - height/2, Scaling.stretch);
 		nameImage = new ImageRegion(nameTexture);
		splashGroup.addActor(nameImage);

	}
	private static void startAnimation() {

		Timer.schedule(new Timer.Task() {
			public void run() {
                   MainMenu.openMainMenu(new Runnable() {
                	  public void run() {
                	  	// The textures are disposed only inside the callback given to
                	  	// openMainMenu, after the splash group is hidden, so nothing draws them
                	  	// after disposal.
                	  	splashGroup.setVisible(false);
                		Generic.splashScreenTexture.dispose();
                		nameTexture.dispose();
                		nameTextureGray.dispose();
                	  }
                   });

			}
		}, 0.2f);
	}

	
	private void initAll() {

		loader.addAction(new Runnable() {
		  public void run () {
            Timer.schedule(new Timer.Task(){
                  @Override
                  public void run() {
              		loader.currentInitFinished();
                  }
            }, 0.2f);
		  }
		});
		
		loader.addAction(new Runnable() {
			public void run() {
				
				Generic.load();
				SoundManager.init();
				loader.currentInitFinished();
			}
		});
		loader.addAction(new Runnable() {
			public void run() {
				textureManager = new TextureManager();
				textureManager.load("textures");
				loader.currentInitFinished();
			}
		});
		loader.addAction(new Runnable() {
			@Override
			public void run() {
			   // Before MainMenu.init, whose ban message needs the dialog.
			   MessageDialog.initDialog();
         	   stage.addActor(Gamer.init());
			   stage.addActor(MainMenu.init());
			   stage.addActor(PuzzleSelector.init());
			   stage.addActor(Share.init());
			   stage.addActor(Market.init());
			   stage.addActor(TimerModeMenu.init());
			   loader.currentInitFinished();
				
			}
		});
		loader.addAction(new Runnable() {
			@Override
			public void run() {
			   
         	   stage.addActor(Settings.init());
		       stage.addActor(Wait.init());
		       // Added after Settings and Wait, so the dialog group draws above them.
		       stage.addActor(MessageDialog.dialogGroup);
			   loader.currentInitFinished();
				
			}
		});
		loader.addAction(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Completion is reported half a second later, while MyGames.init runs right away.
				Timer.schedule(new Timer.Task(){
	                  @Override
	                  public void run() {
	              		loader.currentInitFinished();
	                  }
	            }, 0.5f);
			    MyGames.init();
			}
		});

		// A name shorter than three characters is replaced with Player plus a number from 100000
		// to 999999, such as Player482913.
		if(PrefManager.getUsername().length() < 3) {
			PrefManager.setUsername("Player" + String.valueOf(Misc.getRandomBetween(100000, 999999)));
		}
		
		// A positive stored id goes to initUser; zero or a negative id goes to createUser.
		if (PrefManager.getUserID() > 0) {	
			NetManager.initUser();
		}
		else {
			NetManager.createUser();
		}

		loader.startLoading();
		// Fires after 10 seconds and then every 10 seconds, posting to the render thread to
		// request a video ad and, when ads are on, reload the interstitial.
		Timer.schedule(new Timer.Task() {
			  @Override
			  public void run() {
			    Gdx.app.postRunnable(new Runnable() {
			      @Override
			      public void run() 
			      {
			    	  	platformController.requestVideoAd();
			    	  	if (PrefManager.isAdsPresent()) {
			    	  		platformController.loadInterstital();
			    	  	}
			      }
			    });
			  }
			}, 10, 10);
		
        if (PrefManager.isAdsPresent()) {
    	  	platformController.loadBannerAd();
    	  	platformController.loadInterstital();
    	  	platformController.setOnBannerLoadAction(new Runnable() {
			public void run() {
			    Gdx.app.postRunnable(new Runnable() {
			      @Override
			      public void run() 
			      {
		    	  	// Hides and then reshows the banner each time one finishes loading.
		    	  	AdManager.showBanner(false);
		    	  	AdManager.showBanner(true);
			      }
				});
             }
    	  	});
        }
	}
	
	@Override
	public void render(float delta) {
		// With drawStage false, the frame is neither cleared nor drawn.
		if (drawStage) {
		  Gdx.gl.glClearColor(0, 0, 0, 1);
		  Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		  if (stage != null) {
		    stage.act(delta);
		    stage.draw();
		  }
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	public void pause() {
		// Covers are saved only while the game group is visible and the level-pass group is not.
		if (Gamer.group != null && Gamer.group.isVisible()) {
			if (!Gamer.levelPassGroup.isVisible()) {
				Gamer.saveCovers();
			}
		}
	}
	@Override
	public void resume() {
		if (Gamer.group != null && Gamer.group.isVisible()) {
			if (Gamer.getCancelDrawEnabled()) {
				Gamer.setCancelDrawEnabled(true, 10);
			}
		}
	}
	@Override
	public void show() {
		
	}
	@Override
	public void hide() {
		
	}
	@Override
	public void dispose() {

	}


}
