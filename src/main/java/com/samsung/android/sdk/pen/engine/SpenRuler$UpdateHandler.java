package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;

import java.lang.ref.WeakReference;

/**
 * Holds the view only weakly, so pending messages do not keep it alive. The no-argument Handler
 * constructor binds to the creating thread's Looper, so this must be built on a thread that has
 * one.
 */
@SuppressLint("HandlerLeak")
class SpenRuler$UpdateHandler extends Handler {// Update Handler

	public static final int DISMISS = 0;
	public static final int UPDATE = 1;
	private WeakReference<View> mView;
	final SpenRuler ruler;

	public SpenRuler$UpdateHandler(SpenRuler spenruler, SpenRuler v) {

		super();
		ruler = spenruler;
		mView = new WeakReference<View>(v);
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (mView == null) { // no view reference held, do nothing
			return;
		}

		View v = mView.get();

		switch (msg.what) {
		// Fades the view out over 200 ms. Only at the end is mShow cleared, which stops drawing
		// and the UPDATE loop.
		case DISMISS:
			// dismiss/fadeout
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(200);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					Log.d("SpenRuler", "onAnimationEnd");
					ruler.mShow = false;
				}

				public void onAnimationRepeat(Animation animation) {

				}

			});
			v.startAnimation(fadeOut);
			break;
		case UPDATE:
			v.invalidate();
			break;

		default:
			return;
		}
	}

}
