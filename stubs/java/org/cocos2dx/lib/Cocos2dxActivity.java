/*
 * Stand-in for the Java side of the cocos2d-x engine's activity (the engine is not rebuilt here).
 * It keeps the current activity for getContext(), holds a GL surface view that renders nothing,
 * and covers the content with a black layer at creation until the game removes it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	protected GLSurfaceView mGLSurfaceView = null;
	private View mBlackLayer = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		FrameLayout frame = new FrameLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
			public void onSurfaceChanged(GL10 gl, int width, int height) { }
			public void onDrawFrame(GL10 gl) { }
		});
		frame.addView(mGLSurfaceView);
		mBlackLayer = new View(this);
		mBlackLayer.setBackgroundColor(Color.BLACK);
		frame.addView(mBlackLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frame);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sContext = this;
	}

	protected void disableBlackLayerLookLikeLineSplash() {
		if (mBlackLayer != null) {
			((ViewGroup) mBlackLayer.getParent()).removeView(mBlackLayer);
			mBlackLayer = null;
		}
	}
}
