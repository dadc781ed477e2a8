/*
 * Wraps the platform Magnifier, which exists from Android P on, so below P both fields stay null
 * and every method except isVisible and setVisible does nothing visible. mVisible acts as a gate:
 * show draws only while it is true, and switching it off dismisses the lens. setVisibleDelayed
 * changes the gate 500 ms later through a Handler, and show clamps the requested point into the
 * given band before drawing.
 */
package com.samsung.android.sdk.pen.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Magnifier;

public class SpenMagnifier {
    private Magnifier mMagnifier = null;
    private boolean mVisible = true;

    private MagnifierHandler mHandler = null;

    public SpenMagnifier(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mMagnifier = new Magnifier(view);
            mHandler = new MagnifierHandler(this);
        }
    }

    public void dismiss() {
        if (mMagnifier != null) {
            mMagnifier.dismiss();
        }
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;

            if (!mVisible) {
                dismiss();
            }
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisibleDelayed(boolean visible) {
        if (mMagnifier != null) {
            // message 1 shows, message 0 hides
            int msg = visible ? 1 : 0;

            // Removing pending messages of the same kind makes repeated calls restart the 500 ms
            // wait.
            mHandler.removeMessages(msg);
            mHandler.sendEmptyMessageDelayed(msg, 500);
        }
    }

    public void show(float x, float y, float limitWidth, float yTop, float yBottom) {
        if (mMagnifier != null) {
            if (!mVisible) {
                return;
            }

            // With a lens height of 100, half is 50. For yTop 200 and yBottom 800, y 140 dismisses
            // the lens and y 170 is drawn at 200. For limitWidth 1000, x is held between 50 and
            // 950.
            float half = mMagnifier.getHeight() / 2F;

            if (y < yTop - half || y > yBottom + half) {
                mMagnifier.dismiss();
            } else {
                if (x < half) {
                    x = half;
                }
                if (x > limitWidth - half) {
                    x = limitWidth - half;
                }

                if (y < yTop) {
                    y = yTop;
                }
                if (y > yBottom) {
                    y = yBottom;
                }

                mMagnifier.show(x, y);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the SpenMagnifier. A what of 1 turns the gate on, and any other value turns it off.
     */
    static class MagnifierHandler extends Handler {
        private SpenMagnifier mMagnifier = null;

        MagnifierHandler(SpenMagnifier magnifier) {
            mMagnifier = magnifier;
        }

        @Override
        public void handleMessage(Message msg) {
            mMagnifier.setVisible(msg.what == 1);
            super.handleMessage(msg);
        }
    }
}
