package com.samsung.android.compat;

import com.samsung.android.compat.core.ClipboardCallback;

/**
 * Forwards core callbacks to the owner's logCallback: bitmap goes to info, text to error and html
 * to warn. logCallback must be non-null.
 */
public final class CoreForwardingLogger implements ClipboardCallback {
    final PlatformFacade owner;

    public CoreForwardingLogger(PlatformFacade owner) {
        this.owner = owner;
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onBitmapPaste(String fileName, String id) {
        owner.logCallback.info(fileName, id);
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onTextPaste(String result) {
        owner.logCallback.error(result);
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onHtmlPaste(String fileName, String id) {
        owner.logCallback.warn(fileName, id);
    }
}
