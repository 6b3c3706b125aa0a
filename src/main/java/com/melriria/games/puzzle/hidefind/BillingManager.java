/*
 * Wraps the Google Play in-app billing v3 service: connectGoogle binds to it, and the connection
 * callback stores the stub and runs the caller's runnable. Products are registered with
 * addProduct, priced with queryProducts and bought with startPurchase. The result of a purchase
 * comes back through the hosting activity, which must pass it to handleActivityResult; that call
 * stores the token and order id in private preferences and runs the product's onPurchased.
 * checkConsumedPurchases later consumes the stored tokens of consumable products on a background
 * thread.
 */
package com.melriria.games.puzzle.hidefind;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
	
	/**
	 * Per-product record; price stays null until a successful queryProducts fills it, and both
	 * callbacks are run directly, so each registered product needs non-null ones.
	 */
	public class ProductInfo {
		public String productName;
		public String price;
		public boolean consumable;
		public Runnable onPurchased;
		public Runnable onCancelled;
	}
	
	/**
	 * Set only by the connection callback and cleared on disconnect, so it is null until binding
	 * completes; every billing call goes through it.
	 */
	public IInAppBillingService mService;
	private Context mContext;
    private Runnable onConnectRunnable;
	private Activity mActivity;
	private String packageName;
	/**
	 * Names in registration order; queryProducts reads it by index, which lines up with
	 * productInfoList because addProduct appends to both.
	 */
	private ArrayList <String> productList = new ArrayList<>();
	private ArrayList <ProductInfo> productInfoList = new ArrayList<>();
	
	public BillingManager (Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	
	/**
	 * Connecting publishes the stub before running the stored runnable, so that runnable sees a
	 * usable mService; disconnecting nulls it, which the polling in checkConsumedPurchases
	 * watches.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
        	if (onConnectRunnable != null) {
        		onConnectRunnable.run();
        	}
		
		}
	};
	
    /**
     * The callback is stored before binding because onServiceConnected can fire as soon as the
     * bind succeeds.
     */
    public void connectGoogle(Runnable onConnect) {
    	try {
        	onConnectRunnable = onConnect;
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    	} catch (Exception e) {
    		System.out.println(e.getMessage());
    	}
    }
    
    public void disconnectGoogle() {
    	if (mService != null) 
    	mContext.unbindService(mServiceConn);

    }
    
    public void checkConsumedPurchases() {
    	new Thread() {
    		@Override
    		public void run() {
    	    	// wait up to about ten seconds for the billing service to connect
    	    	int count = 0;
    	    	// Checks once per second; count reaches 10 after nine sleeps, and if no connection
    	    	// has appeared by then the work below is skipped.
    	    	while (mService == null) {
    	    		count++;
    	    		if (count < 10) {
    	    			try {
    						Thread.sleep(1000);
    					} catch (Exception e) {
    					}
    	    		} else break;
    	    	}
    	    	if (mService != null) {
	    			for (int i = 0; i < productInfoList.size(); i++) {
	    				ProductInfo p = productInfoList.get(i);
		    			String token = getPrefString (p.productName + "_token_", "no");
		    			// A successful consume (response 0) moves the token to the _token_temp key
		    			// and resets _token_ to "no", so the same purchase is not consumed twice.
		    			if (!token.equals("no") && p.consumable) {
			    			try {
			    				int response = mService.consumePurchase(3, packageName, token);
			    				
			    				if (response == 0) { // billing v3 answers 0 (BILLING_RESPONSE_RESULT_OK), not Activity.RESULT_OK (-1)
			    					setPrefString(p.productName + "_token_temp" , token); //save consumed purchase;
			    					setPrefString(p.productName + "_token_", "no");
			    					
			    				}
			    			} catch (Exception e) {
				    			
				    		}
		    			}
	    			}
    	    	}

    		}
    	}.start();
    }
    /**
     * Names are not checked for duplicates; a repeated name gets two records, and both are updated
     * and called back.
     */
    public void addProduct(String productName, boolean consumable, Runnable onPurchased, Runnable OnCancelled) {
    	productList.add(productName);
    	ProductInfo p = new ProductInfo();
    	p.productName = productName;
    	p.consumable = consumable;
    	p.onPurchased = onPurchased;
    	p.onCancelled = OnCancelled;
    	productInfoList.add(p);
    }
    
    /**
     * The token goes under the _token_ key that checkConsumedPurchases reads, and the order id
     * goes to the key getOrderID reads.
     */
    private void productPurchased(String productName, String purchaseToken, String orderId) {
    	for (int i = 0; i < productInfoList.size(); i++) {
    		ProductInfo p = productInfoList.get(i);
    		if (p.productName.equals(productName)) {
    	    	setPrefString(productName + "_token_", purchaseToken);
    	    	setPrefString(productName + "_orderID", orderId);
    			p.onPurchased.run();
    		}
    	}
    }
    /**
     * The cancel path carries no product name, so every registered product's onCancelled runs.
     */
    private void productCancelled() {
    	for (int i = 0; i < productInfoList.size(); i++) {
    		ProductInfo p = productInfoList.get(i);
    		p.onCancelled.run();
    	}
    }
    public void setPackageName(String packageName) {
    	this.packageName = packageName;
    }
    private void setProductPrice(String productName, String price) {
    	for (int i = 0; i < productInfoList.size(); i++) {
    		ProductInfo p = productInfoList.get(i);
    		if (p.productName.equals(productName)) {
    			p.price = price;
    			productInfoList.set(i, p);
    		}
    	}
    }
    /**
     * Returns the first match's price: null if the product was added but never priced, and an
     * empty string if the name was never added.
     */
    public String getProductPrice(String productName) {
    	for (int i = 0; i < productInfoList.size(); i++) {
    		ProductInfo p = productInfoList.get(i);
    		if (p.productName.equals(productName)) {
    			return p.price;
    		}
    	}
    	return "";
    }
    private boolean productsQueried = false;
    /**
     * If both indexes are negative, the method marks products as queried and returns true without
     * calling the service. After that, or after productsQueried(), it returns true at once.
     * Otherwise the range is inclusive: start 0 and end 2 queries the first three products.
     */
    public boolean queryProducts(int productIndexStart, int productIndexEnd) {
    	if (productIndexStart < 0 && productIndexEnd < 0) {
        	productsQueried = true;
    		return true;
    	}
    	
    	if (productsQueried) return true;
    	ArrayList<String> skuList = new ArrayList<>();
		for (int i = productIndexStart; i <= productIndexEnd; i++) {
			skuList.add(productList.get(i));
		}
	
    	Bundle querySkus = new Bundle();
    	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    	try {
    		int responseCode = 1;
    		// The same SKU list is queried as one-time items and then as subscriptions; the method
    		// returns true if either call answered 0.
    		Bundle b1 = mService.getSkuDetails(3, packageName, "inapp",querySkus);
    		responseCode = b1.getInt("RESPONSE_CODE");
    		
    		if (responseCode == 0) {
    			ArrayList<String> response = b1.getStringArrayList("DETAILS_LIST");
    			for (int i = 0; i < response.size(); ++i) {
    				String thisResponse = response.get(i);
    	            JSONObject object = new JSONObject(thisResponse);
    	            setProductPrice(object.getString("productId"), object.getString("price"));
    			}
    		}
    		
    		Bundle b2 = mService.getSkuDetails(3,packageName,"subs",querySkus);
    		int responseCode2 = b2.getInt("RESPONSE_CODE");
    		if (responseCode2 == 0) {
    			ArrayList<String> response = b2.getStringArrayList("DETAILS_LIST");
    			for (int i = 0; i < response.size(); ++i) {
    				String thisResponse = response.get(i);
    	            JSONObject object = new JSONObject(thisResponse);
    	            setProductPrice(object.getString("productId"), object.getString("price"));
    			}
    		}
            return (responseCode == 0 || responseCode2 == 0);
    	} catch (Exception e) {
    		return false;
    	}

    }

    public void productsQueried() {
    	productsQueried = true;
    }
    /**
     * Launches the buy intent with request code 1001, the code handleActivityResult filters on; a
     * null service or a missing BUY_INTENT ends in the catch.
     */
    public boolean startPurchase(String productID, String purchaseID) {
    	
    	try {
    		
    		Bundle buyIntentBundle =
    			 mService.getBuyIntent(3, packageName,
    					productID, "inapp", purchaseID);
    		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
    		mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                Integer.valueOf(0));
    	} catch (Exception e) {
    		return false;
    	}
    	
    	return false;
    }
    
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			// A malformed purchase payload only prints the stack trace, and no callback runs.
			if (resultCode == Activity.RESULT_OK) {
				try {
				  JSONObject jo = new JSONObject(purchaseData);
				  productPurchased(jo.getString("productId"), jo.getString("purchaseToken"), jo.getString("orderId"));
				}catch (JSONException e) {
				  e.printStackTrace();
				}
				
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				productCancelled();
			}
		}
	}
	
	/**
	 * Mode 0 is MODE_PRIVATE; commit writes synchronously, so the value is stored before the
	 * caller continues.
	 */
	private void setPrefString(String name, String value) {
			SharedPreferences p = mContext.getSharedPreferences("billing.manager", 0);
			p.edit().putString(name,value).commit();
	}
	
	private String getPrefString(String name, String defaultValue) {
		SharedPreferences p = mContext.getSharedPreferences("billing.manager", 0);
		String val = p.getString(name, defaultValue);
		return val;
	}
	public String getOrderID(String productName) {
		return getPrefString(productName + "_orderID", "NoID");
	}
}
