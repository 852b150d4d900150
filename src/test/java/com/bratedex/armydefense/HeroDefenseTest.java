/*
 * Robolectric tests that drive HeroDefense through launch. launch hands a chosen binder to every
 * bindService call, starts the activity from the app's launch intent and drains the main looper,
 * so the billing callbacks posted through runOnUiThread have already run. Checks read the stubs'
 * visible effects: log lines under the tracker and surface-view tags, and the title of the latest
 * alert dialog. market builds a billing service that answers purchases with a chosen code, state
 * and item, while leaving the support check to the stub.
 */
package com.bratedex.armydefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.MarketBillingService;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeroDefenseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<HeroDefense> controller;

	private HeroDefense launch(IBinder market) {
		// With a null binder, BillingService stores no service, so billing reads as unsupported.
		shadowOf(app).setComponentNameAndServiceForBindService(null, market);
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HeroDefense.class.getName(), start.getComponent().getClassName());
		controller = Robolectric.buildActivity(HeroDefense.class, start).setup();
		// Idling runs the queued service connection and the observer callbacks it posts before the
		// test continues.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("; "));
	}

	private static AlertDialog box(String title) {
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// Passing null asserts that no dialog has been shown yet.
		assertEquals(title, box == null ? null : shadowOf(box).getTitle().toString());
		return box;
	}

	private static MarketBillingService market(int responseCode, int purchaseState, String itemId) {
		return new MarketBillingService() {
			@Override public Bundle sendBillingRequest(Bundle request) {
				Bundle answer = super.sendBillingRequest(request);
				// Requests without ITEM_ID are the support check and keep the stub's answer, so
				// billing stays supported.
				if (!request.containsKey(ITEM_ID)) return answer;
				answer.putInt(RESPONSE_CODE, responseCode);
				answer.putInt(PURCHASE_STATE, purchaseState);
				answer.putString(ITEM_ID, itemId);
				return answer;
			}
		};
	}

	@Test public void launchAndPurchase() {
		HeroDefense game = launch(new MarketBillingService());
		assertNotNull(game.findViewById(R.id.textField));
		assertNotNull(game.findViewById(R.id.game_gl_surfaceview));
		assertEquals(128, game.getWindow().getAttributes().flags & 128);
		assertEquals("start UA-00000000-0", logs("GoogleAnalyticsTracker"));
		game.OnPurchase("gold");
		// The default stub answers purchase state 1, which here ends in the "purchase failed" box
		// and an onPurchase result of 1.
		box("purchase failed");
		assertEquals("onPurchase gold 1", logs("Cocos2dxGLSurfaceView"));
	}

	@Test public void lifecycle() {
		HeroDefense game = launch(new MarketBillingService());
		controller.pause().stop();
		game.OnPurchase("gold");
		assertEquals("", logs("Cocos2dxGLSurfaceView"));
		controller.destroy();
		// Destroying the activity must unbind the billing connection exactly once.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(logs("GoogleAnalyticsTracker").endsWith("stop"));
	}

	@Test public void userCommands() {
		HeroDefense game = launch(null);
		game.OnUserCmd("exit");
		box("Army Defense").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.OnUserCmd("fullversion");
		box("Full Version").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		assertEquals("market://details?id=com.bratedex.armydefense",
				shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test public void analyticsReachTracker() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
		HeroDefense game = launch(null);
		game.OnAnalyticsPage("menu");
		game.OnAnalyticsEvent("ui,click,start");
		game.OnAnalyticsEvent("ui,click");
		// The two-part event is never tracked; the three-part one gets the version and the
		// ANDROID_ID set above appended to its label, with value 0.
		assertEquals("start UA-00000000-0; page /menu; event ui,click,start|version=1.0|id=d1,0",
				logs("GoogleAnalyticsTracker"));
	}

	@Test public void purchaseBranches() {
		launch(market(1, 0, "gold")).OnPurchase("gold");
		box(null);
		launch(null).OnPurchase("gold");
		box("Can't make purchases");
		launch(market(6, 0, "gold")).OnPurchase("gold");
		box("purchase failed");
		launch(market(0, 0, "gold")).OnPurchase("gold");
		launch(market(0, 0, "")).OnPurchase("gems");
		// Each launch logs once, in order: codes 1 and 6 and the missing service all give result
		// 1, while code 0 with state 0 gives 0, even with an empty item id in the answer.
		assertEquals("onPurchase gold 1; onPurchase gold 1; onPurchase gold 1; onPurchase gold 0; onPurchase gems 0",
				logs("Cocos2dxGLSurfaceView"));
	}
}
