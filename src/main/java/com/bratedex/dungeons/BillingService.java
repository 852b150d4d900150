/*
 * Binds to the billing service in package com.android.vending, asks it on connection whether
 * billing is supported, and sends purchase requests through the bound interface. ResponseHandler
 * delivers every answer to the registered observer on that observer's UI thread. Calls must come
 * in order: setContext first, then checkBillingSupported. requestPurchase only gets through once
 * onServiceConnected has stored the interface, since send returns null before that and again after
 * unbind.
 */
package com.bratedex.dungeons;

import static com.android.vending.billing.IMarketBillingService.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public class BillingService implements ServiceConnection {
	private Context mContext;
	private IMarketBillingService mService;
	private boolean mBound;

	public void setContext(Context context) {
		mContext = context;
	}

	public void checkBillingSupported() {
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND")
				.setPackage("com.android.vending");
		// A false result means no connection callback will ever come, so unsupported is reported
		// at once; otherwise onServiceConnected gives the answer.
		mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		if (!mBound) ResponseHandler.answer(observer -> observer.onBillingSupported(false));
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		mService = service instanceof IMarketBillingService market ? market : null;
		Bundle answer = send(new Bundle());
		boolean supported = answer != null && answer.getInt(RESPONSE_CODE) == 0;
		ResponseHandler.answer(observer -> observer.onBillingSupported(supported));
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		Bundle request = new Bundle();
		request.putString(ITEM_ID, productId);
		request.putString(DEVELOPER_PAYLOAD, developerPayload);
		Bundle answer = send(request);
		if (answer == null) return false;
		// Codes index ResponseCode by declaration order, so a code beyond its constants throws
		// ArrayIndexOutOfBoundsException.
		Consts.ResponseCode responseCode = Consts.ResponseCode.values()[answer.getInt(RESPONSE_CODE)];
		ResponseHandler.answer(observer -> observer.onRequestPurchaseResponse(productId, responseCode));
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			// Reported only after RESULT_OK, and queued after the request response, so observers
			// see that first.
			ResponseHandler.answer(observer -> observer.onPurchaseStateChange(
					Consts.PurchaseState.values()[answer.getInt(PURCHASE_STATE)], answer.getString(ITEM_ID),
					answer.getString(ORDER_ID), answer.getLong(PURCHASE_TIME), answer.getString(DEVELOPER_PAYLOAD)));
		}
		return true;
	}

	public void unbind() {
		// Clearing mBound makes a repeated unbind do nothing.
		if (mBound) mContext.unbindService(this);
		mBound = false;
		mService = null;
	}

	private Bundle send(Bundle request) {
		if (mService == null) return null;
		try {
			return mService.sendBillingRequest(request);
		} catch (RemoteException e) {
			return null;
		}
	}
}
