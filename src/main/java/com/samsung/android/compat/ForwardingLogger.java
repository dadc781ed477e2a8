/*
 * Adapts the clipboard util ClipboardCallback to the owner's LogSink, sending image callbacks to
 * info, text to error, and HTML with its plain text to warn.
 */
package com.samsung.android.compat;

import com.samsung.android.clipboard.util.ClipboardCallback;

public final class ForwardingLogger implements ClipboardCallback {
    /**
     * Keeps the owner and reads its sink on each call, so a sink later assigned on the
     * PlatformFacade takes effect on the next callback.
     */
    final PlatformFacade owner;

    public ForwardingLogger(PlatformFacade owner) {
        this.owner = owner;
    }

    @Override // com.samsung.android.clipboard.util.ClipboardCallback
    public final void onImage(String imagePath, String extrasPath) {
        owner.logCallback.info(imagePath, extrasPath);
    }

    @Override // com.samsung.android.clipboard.util.ClipboardCallback
    public final void onText(String result) {
        owner.logCallback.error(result);
    }

    @Override // com.samsung.android.clipboard.util.ClipboardCallback
    public final void onHtml(String html, String plainText) {
        owner.logCallback.warn(html, plainText);
    }
}
