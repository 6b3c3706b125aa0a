package com.melriria.games.puzzle.hidefind;

import com.melriria.games.puzzle.hidefind.my.PrefManager;

/**
 * The game's ads, through the platform's controller. A player who bought ad removal sees none.
 */
public class AdManager {

	public static void showBanner(boolean show) {
		if (show && PrefManager.isAdsPresent()) {
			Main.platformController.showBannerAd();
		} else {
			Main.platformController.hideBannerAd();
		}
	}

	/**
	 * onClosed may be null. It runs also when no ad is shown.
	 */
	public static void showInterstital(Runnable onClosed) {
		if (PrefManager.isAdsPresent()) {
			Main.platformController.showInterstital(onClosed);
		} else if (onClosed != null) {
			onClosed.run();
		}
	}

	public static void showVideoAd() {
		Main.platformController.showVideoAd();
	}
}
