// Stand-in for the Android Market's billing service, not the Market: billing is supported,
// and every purchase comes back CANCELED, never paid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;

public class MarketBillingService extends Binder implements IMarketBillingService {
	private int mOrders;

	@Override public Bundle sendBillingRequest(Bundle request) {
		Bundle answer = new Bundle(request);
		answer.putInt(RESPONSE_CODE, 0);
		if (request.containsKey(ITEM_ID)) {
			answer.putInt(PURCHASE_STATE, 1);
			answer.putString(ORDER_ID, "order-" + ++mOrders);
			answer.putLong(PURCHASE_TIME, System.currentTimeMillis());
		}
		return answer;
	}
}
