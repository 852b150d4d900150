/*
 * Base for receivers of billing results; ResponseHandler calls these methods only through
 * runOnUiThread on mActivity, so subclasses get them on the UI thread.
 */
package com.bratedex.dungeons;

import android.app.Activity;

public abstract class PurchaseObserver {
	final Activity mActivity;

	public PurchaseObserver(Activity activity) {
		mActivity = activity;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
											   String orderId, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(String itemId, Consts.ResponseCode responseCode);
}
