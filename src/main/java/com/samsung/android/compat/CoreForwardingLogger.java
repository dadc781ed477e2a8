/*
 * Adapts the core ClipboardCallback to the owning PlatformFacade's LogSink: bitmap pastes go to
 * info, text pastes to error and HTML pastes to warn, with arguments passed through unchanged.
 */
package com.samsung.android.compat;

import com.samsung.android.compat.core.ClipboardCallback;

public final class CoreForwardingLogger implements ClipboardCallback {
    /**
     * The owner's logCallback is read on each callback, so it must be set before the first paste
     * arrives; a null one throws NullPointerException.
     */
    final PlatformFacade owner;

    public CoreForwardingLogger(PlatformFacade owner) {
        this.owner = owner;
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onBitmapPaste(String path, String extraDataPath) {
        owner.logCallback.info(path, extraDataPath);
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onTextPaste(String result) {
        owner.logCallback.error(result);
    }

    @Override // com.samsung.android.compat.core.ClipboardCallback
    public final void onHtmlPaste(String html, String text) {
        owner.logCallback.warn(html, text);
    }
}
