// Stand-in for the cocos2d-x engine's view, not the engine: it logs what it would hand the native game.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here; the engine keeps this field for keyboard input.
	 */
	public void setTextField(EditText textField) {
	}

	public void onPurchase(String id, int result) {
		Log.i("Cocos2dxGLSurfaceView", "onPurchase " + id + " " + result);
	}
}
