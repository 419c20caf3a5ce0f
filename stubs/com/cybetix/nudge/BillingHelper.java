// Stand-in for Play billing, which is not here: nothing is ever paid for. The inventory is
// empty, no purchase or consumption succeeds. MainGame keeps billing switched off.
package com.cybetix.nudge;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

public class BillingHelper {

	public interface RefreshListener {
		void onRefresh(boolean premium, Inventory inventory);
	}

	IabHelper.OnIabPurchaseFinishedListener purchaseListener;
	IabHelper.OnConsumeFinishedListener consumeListener;

	public BillingHelper(Activity activity, RefreshListener refreshListener,
			IabHelper.OnIabPurchaseFinishedListener purchaseListener,
			IabHelper.OnConsumeFinishedListener consumeListener, String key) {
		this.purchaseListener = purchaseListener;
		this.consumeListener = consumeListener;
		refreshListener.onRefresh(false, new Inventory());
	}

	public void purchaseItem(String sku) {
	}

	public void consumeItem(Purchase purchase) {
		consumeListener.onConsumeFinished(purchase, new IabResult(false));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
	}
}
