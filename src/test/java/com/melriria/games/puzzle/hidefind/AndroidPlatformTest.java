package com.melriria.games.puzzle.hidefind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.melriria.games.puzzle.hidefind.my.PrefManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {

	// Prices, a paid purchase, its consume, an unpaid buy and a cancel.
	@Test
	public void purchasesGoThroughBillingManager() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new IInAppBillingService.Stub());
		final List<Runnable> posted = new ArrayList<>();
		// The game can't render here: Gdx.app only records what is posted to the render thread.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
				(proxy, method, args) -> {
					if (method.getName().equals("postRunnable")) posted.add((Runnable) args[0]);
					return method.getName().equals("getType") ? Application.ApplicationType.Android : null;
				});
		// The game's saved state in a folder of the test's own, its texts from the working directory (the assets).
		final File save = Files.createTempDirectory("pref").toFile();
		Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {com.badlogic.gdx.Files.class},
				(proxy, method, args) -> new FileHandle(method.getName().equals("local") ? new File(save, (String) args[0]) : new File((String) args[0])));
		AndroidPlatformController controller = new AndroidPlatformController(activity);
		controller.initPurchase();

		controller.billingManager.handleActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(0, posted.size());
		// Only the test makes a purchase paid.
		controller.billingManager.handleActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1111-2222-3333-44444\",\"productId\":\"diamond30k\",\"purchaseToken\":\"tok30\"}"));
		assertEquals(1, posted.size());
		assertEquals("GPA.1111-2222-3333-44444", controller.billingManager.getOrderID("diamond30k"));
		// On the render thread it reaches Market.purchaseItem, which takes the order id and pays the pack.
		Main.platformController = controller;
		try {
			posted.get(0).run();
		} catch (LinkageError noScreens) {
			// the diamond labels, refreshed last, are on the game's screens, whose textures need the GL natives
		}
		assertEquals(350 + 30000, PrefManager.getDiamond());
		assertFalse(PrefManager.isAdsPresent());

		shadowOf(Looper.getMainLooper()).idle(); // the billing service connects; the pending check goes on
		SharedPreferences prefs = activity.getSharedPreferences("billing.manager", 0);
		for (int i = 0; i < 100 && !"no".equals(prefs.getString("diamond30k_token_", "")); i++) Thread.sleep(50);
		assertEquals("no", prefs.getString("diamond30k_token_", ""));
		assertEquals("tok30", prefs.getString("diamond30k_token_temp", ""));

		assertTrue(controller.queryProducts(0, 4));
		controller.queryProducts(-1, -1);
		assertEquals("$0.99", controller.getProductPrice("diamond1k"));
		assertEquals("$11.99", controller.getProductPrice("diamond30k"));

		int postedBefore = posted.size();
		controller.startPurchase("diamond3k"); // the stand-in never pays
		assertEquals(postedBefore, posted.size());
		assertEquals("NoID", controller.billingManager.getOrderID("diamond3k"));
	}

	// The signing-key hash goes to sha/Log.txt in external storage.
	@Test
	public void getShaLogsTheKeyHash() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		byte[] cert = {1, 2, 3, 4, 5};
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {new Signature(cert)};
		FaceBookSHA.getSHA(context);

		byte[] digest = MessageDigest.getInstance("SHA").digest(cert);
		String hex = "SHA1: ";
		for (byte b : digest) hex += Integer.toString(b & 0xff, 16) + ":";
		File log = new File(Environment.getExternalStorageDirectory(), "sha/Log.txt");
		String text = "";
		for (int i = 0; i < 100 && !(text.contains(hex) && text.contains("finish") && text.contains(Base64.getEncoder().encodeToString(digest))); i++) {
			Thread.sleep(50);
			if (log.exists()) text = new String(Files.readAllBytes(log.toPath()));
		}
		assertTrue(text, text.contains(Base64.getEncoder().encodeToString(digest)));
		assertTrue(text, text.contains(hex));
		assertTrue(text, text.contains("finish"));
	}
}
