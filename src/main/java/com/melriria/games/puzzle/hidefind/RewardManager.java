/*
 * Runs a stored callback after a rewarded video, or shows a "novideo" message when the platform
 * has none.
 */
package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;
import com.melriria.games.puzzle.hidefind.my.LanguageManager;
import com.melriria.games.puzzle.hidefind.my.MessageDialog;

public class RewardManager {
	
	private static Runnable onRewarded;
	
	public static void showVideo(Runnable _onRewarded)	{
		if (Main.platformController.hasVideoReward())	{
			onRewarded = _onRewarded;
			
			AdManager.showVideoAd();
		} else	{
			MessageDialog.showMessage(LanguageManager.getInstance().getString("novideo"));
		}
	}
	
	public static void onCancelled()	{
	}
	
	public static void onReward()	{
		// postRunnable runs the callback on the libGDX render thread.
		if (onRewarded != null)
			Gdx.app.postRunnable(onRewarded);
	}
}
