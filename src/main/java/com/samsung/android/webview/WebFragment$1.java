/*
 * Waits for a result and, if the owning fragment is paused at that moment and this receiver was
 * not built as suppressed, pauses the captured WebView and passes it on to the fragment.
 */
package com.samsung.android.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.WebView;

class WebFragment$1 extends ResultReceiver {
    final /* synthetic */ WebFragment this$0;
    /**
     * When true, any result is ignored.
     */
    final /* synthetic */ boolean val$suppressed;
    final /* synthetic */ WebView val$webView;

    WebFragment$1(WebFragment this$0, Handler handler, boolean suppressed, WebView webView) {
        // The given handler decides which thread onReceiveResult runs on.
        super(handler);
        this.this$0 = this$0;
        this.val$suppressed = suppressed;
        this.val$webView = webView;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // The paused flag is read when the result arrives, so a fragment resumed before then
        // leaves the WebView running.
        if (this.this$0.paused && !this.val$suppressed) {
            this.val$webView.onPause();
            WebFragment.access$11100(this.this$0, this.val$webView);
            WebFragment.access$11400(this.this$0, false);
        }
    }
}
