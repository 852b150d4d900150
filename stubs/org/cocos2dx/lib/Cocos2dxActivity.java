// Stand-in for the cocos2d-x engine's activity, not the engine: only what HeroDefense uses.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	protected static int screenWidth, screenHeight;
	private static Activity sCurrent;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sCurrent = this;
	}

	/**
	 * Does nothing here; the engine's version hands the APK path to native code.
	 */
	protected void setPackageName(String packageName) {
	}

	protected static void showMessageBox(String title, String message) {
		sCurrent.runOnUiThread(() -> new AlertDialog.Builder(sCurrent)
				.setTitle(title).setMessage(message).setPositiveButton("Ok", null).show());
	}

	protected abstract void OnUserCmd(String cmd);
	protected abstract void OnAnalyticsPage(String page);
	protected abstract void OnAnalyticsEvent(String args);
	protected abstract void OnPurchase(String sCommodity);
}
