/*
 * Keeps at most one observer for the whole process and hands each billing answer to it on its
 * activity's UI thread; answers with none registered are dropped.
 */
package com.bratedex.dungeons;

import java.util.function.Consumer;

public class ResponseHandler {
	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// The identity check stops an old observer from clearing a newer registration.
		if (sObserver == observer) sObserver = null;
	}

	static synchronized void answer(Consumer<PurchaseObserver> answer) {
		PurchaseObserver observer = sObserver;
		if (observer != null) observer.mActivity.runOnUiThread(() -> answer.accept(observer));
	}
}
