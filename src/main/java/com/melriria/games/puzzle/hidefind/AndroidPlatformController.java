/*
 * Routes the game's platform calls to Android. initPurchase registers every item in
 * Market.inAppItems with the one billing manager, connects, and checks earlier purchases. Price,
 * purchase, query, restore and disconnect calls go straight to that same manager. Sharing and
 * e-mail start intents from the activity, and haltApplication finishes it. The other calls return
 * empty values or do nothing. initPurchase is the only place that adds products and sets the
 * package name.
 */
package com.melriria.games.puzzle.hidefind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;

/**
 * The Android PlatformController. Purchases go through BillingManager and sharing through Android
 * intents; ads, notifications, review and the Firebase token are plain stand-ins that do nothing
 * (an interstitial that never shows runs onClosed at once). It needs only an Activity, not the
 * libGDX graphics, so it also runs in a plain activity.
 */
public class AndroidPlatformController implements PlatformController {
	private final Activity activity;
	public final BillingManager billingManager;

	public AndroidPlatformController(Activity activity) {
		this.activity = activity;
		// The activity is given as both constructor arguments. AndroidLauncher forwards activity
		// results to this one instance.
		billingManager = new BillingManager(activity, activity);
	}

	@Override
	public void initPurchase() {
		billingManager.setPackageName(activity.getPackageName());
		for (final String sku : Market.inAppItems) {
			billingManager.addProduct(sku, true, new Runnable() {
				@Override
				public void run() {
					// Market.purchaseItem is posted to run on the libGDX render thread, whatever
					// thread the billing callback arrives on. sku is final in each loop pass, so
					// each callback grants its own item.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Market.purchaseItem(sku, billingManager.getOrderID(sku));
						}
					});
				}
			}, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		// Runs only after every item in Market.inAppItems has been added.
		billingManager.connectGoogle(null);
		billingManager.checkConsumedPurchases();
	}

	@Override
	public String getProductPrice(String sku) {
		return billingManager.getProductPrice(sku);
	}

	@Override
	public void startPurchase(String sku) {
		billingManager.startPurchase(sku, "");
	}

	@Override
	public boolean queryProducts(int numberOfSkus, int numberOfSubs) {
		return billingManager.queryProducts(numberOfSkus, numberOfSubs);
	}

	@Override
	public void restoreIAP() {
		billingManager.checkConsumedPurchases();
	}

	@Override
	public void disconnectGoogle() {
		billingManager.disconnectGoogle();
	}

	@Override
	public void share(String shareText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		// A null chooser title lets the system use its default title.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void shareApp(String title, String desc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The shared text is the description, a newline, then the store page address built from
		// this app's package name.
		intent.putExtra(Intent.EXTRA_TEXT, desc + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, title));
	}

	@Override
	public void sendEmail() {
		// A mailto: URI with no recipient opens a mail app with the address left empty.
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
	}

	@Override
	public void haltApplication() {
		// Finishing the activity ends the game's host activity.
		activity.finish();
	}

	@Override
	public void puzzle(Puzzle puzzle) {
	}

	@Override
	public void showInterstital(Runnable onClosed) {
		// Runs onClosed directly on the caller's thread, unlike the desktop controller, which
		// posts it to the render thread.
		if (onClosed != null) onClosed.run();
	}

	@Override
	public boolean hasVideoReward() {
		return false;
	}

	@Override
	public String getFirebaseToken() {
		return "";
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public String getUserID() {
		return "";
	}

	@Override
	public void notification(String title, String text, int delay) {
	}

	@Override
	public void clearScheduledNotification() {
	}

	@Override
	public void clearNotifications() {
	}

	@Override
	public void requestReview() {
	}

	@Override
	public void setOnBannerLoadAction(Runnable onBannerLoad) {
	}

	@Override
	public void showVideoAd() {
	}

	@Override
	public void requestVideoAd() {
	}

	@Override
	public void loadInterstital() {
	}

	@Override
	public void resetAdTime() {
	}

	@Override
	public void loadBannerAd() {
	}

	@Override
	public void showBannerAd() {
	}

	@Override
	public void hideBannerAd() {
	}
}
