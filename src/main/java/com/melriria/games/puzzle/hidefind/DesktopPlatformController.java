package com.melriria.games.puzzle.hidefind;

import com.badlogic.gdx.Gdx;

/**
 * The desktop's platform. Ads, billing, notifications, review and the store are plain stand-ins:
 * a requested video is at once available and "plays" to its end, interstitials close at once,
 * the store is never reached and no purchase is ever paid; sharing prints what would be shared.
 */
public class DesktopPlatformController implements PlatformController {
	private Puzzle puzzle;
	private boolean videoReady;
	private Runnable onBannerLoad;

	public void notification(String title, String text, int delay) {
		System.out.println("Notification in " + delay + " s: " + title + " - " + text);
	}

	public String getFirebaseToken() {
		return "";
	}

	public void requestReview() {
		System.out.println("Review requested");
	}

	public void setOnBannerLoadAction(Runnable onBannerLoad) {
		this.onBannerLoad = onBannerLoad;
	}

	public void clearScheduledNotification() {
	}

	public void showVideoAd() {
		if (!videoReady) return;
		videoReady = false;
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				puzzle.rewardedVideoFinished();
			}
		});
	}

	public boolean hasVideoReward() {
		return videoReady;
	}

	public void requestVideoAd() {
		videoReady = true;
	}

	public void clearNotifications() {
	}

	public void showInterstital(Runnable onClosed) {
		if (onClosed != null) {
			Gdx.app.postRunnable(onClosed);
		}
	}

	public void loadInterstital() {
	}

	public void initPurchase() {
	}

	public void puzzle(Puzzle puzzle) {
		this.puzzle = puzzle;
	}

	public void share(String shareText) {
		System.out.println("Share: " + shareText);
	}

	public void shareApp(String title, String desc) {
		System.out.println("Share app: " + title + " " + desc);
	}

	public void resetAdTime() {
	}

	public void loadBannerAd() {
		if (onBannerLoad != null) {
			onBannerLoad.run();
		}
	}

	public void showBannerAd() {
	}

	public void hideBannerAd() {
	}

	public String getToken() {
		return "";
	}

	public String getUserID() {
		return "";
	}

	public String getProductPrice(String sku) {
		return "";
	}

	public void startPurchase(String sku) {
		System.out.println("Purchase of " + sku + ": no store here, not paid");
	}

	/**
	 * There is no store, so no prices are known.
	 */
	public boolean queryProducts(int numberOfSkus, int numberOfSubs) {
		return false;
	}

	public void sendEmail() {
		System.out.println("E-mail to the makers");
	}

	public void haltApplication() {
		Gdx.app.exit();
	}

	public void restoreIAP() {
	}

	public void disconnectGoogle() {
	}
}
