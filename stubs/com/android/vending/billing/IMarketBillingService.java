// Stand-in for the Android Market's billing interface. A request with an ITEM_ID asks to buy
// that item; one without asks whether billing is supported.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IMarketBillingService {
	String ITEM_ID = "ITEM_ID", DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD", RESPONSE_CODE = "RESPONSE_CODE",
			PURCHASE_STATE = "PURCHASE_STATE", ORDER_ID = "ORDER_ID", PURCHASE_TIME = "PURCHASE_TIME";

	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
