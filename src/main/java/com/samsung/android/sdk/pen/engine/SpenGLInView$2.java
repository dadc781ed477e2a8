/*
 * Listens for device orientation changes and sends the display's current rotation, read from the
 * window manager on every call, to the native canvas. The sensor angle passed in is not used.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.WindowManager;

class SpenGLInView$2 extends OrientationEventListener {
    final SpenGLInView this$0;

    SpenGLInView$2(SpenGLInView view, Context context) {
        super(context);
        this.this$0 = view;
    }

    public void onOrientationChanged(int orientation) {
        Log.d("TEST", "onOrientationChanged");
        // A zero handle means no native canvas exists, so nothing is sent.
        if (this.this$0.nativeCanvas != 0) {
            SpenGLInView.Native_setScreenOrientation(this.this$0.nativeCanvas, ((WindowManager) this.this$0.mContext.getSystemService("window")).getDefaultDisplay().getRotation());
        }
    }
}
