// Stand-in for the analytics service's tracker: it logs each hit instead of sending it.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores the dispatch period, which the real tracker uses to send queued hits.
	 */
	public void startNewSession(String account, int dispatchPeriod, Context context) {
		log("start " + account);
	}

	public void trackPageView(String page) {
		log("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		log("event " + category + "," + action + "," + label + "," + value);
	}

	public void stopSession() {
		log("stop");
	}

	private static void log(String hit) {
		Log.i("GoogleAnalyticsTracker", hit);
	}
}
