// Stand-in for the Play billing service (In-app Billing v3 AIDL): the interface as BillingManager
// calls it, and Stub, the service that answers behind the bind. It quotes prices from its own
// list and never pays: getBuyIntent gives no BUY_INTENT, so a purchase can only be made paid by
// test code handing BillingManager.handleActivityResult a RESULT_OK with purchase data.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;

public interface IInAppBillingService {
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {
		private static final String[][] PRICES = {{"diamond1k", "$0.99"}, {"diamond3k", "$1.99"},
				{"diamond7k", "$3.99"}, {"diamond18k", "$7.99"}, {"diamond30k", "$11.99"}};
		private final HashSet<String> consumed = new HashSet<>();

		public static IInAppBillingService asInterface(IBinder obj) {
			return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : new Stub();
		}

		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// 0 = OK, 8 = ITEM_NOT_OWNED (no token, or already consumed)
			return purchaseToken != null && consumed.add(purchaseToken) ? 0 : 8;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			for (String[] p : PRICES)
				if (type.equals("inapp") && skus != null && skus.contains(p[0]))
					details.add("{\"productId\":\"" + p[0] + "\",\"type\":\"inapp\",\"price\":\"" + p[1] + "\"}");
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 3); // BILLING_UNAVAILABLE: never pays, no BUY_INTENT
			return b;
		}
	}
}
