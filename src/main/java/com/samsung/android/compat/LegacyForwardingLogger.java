/*
 * Adapts the legacy clipboard callback to the owning PlatformFacade's LogSink with the same
 * routing as the other forwarders: bitmap paste to info, text paste to error and HTML paste to
 * warn.
 */
package com.samsung.android.compat;

import com.samsung.android.compat.misc.LegacyClipboardCallback;

public final class LegacyForwardingLogger implements LegacyClipboardCallback {
    final PlatformFacade owner;

    public LegacyForwardingLogger(PlatformFacade owner) {
        this.owner = owner;
    }

    @Override // com.samsung.android.compat.misc.LegacyClipboardCallback
    public final void onBitmapPaste(String path, String extraDataPath) {
        // Reads the owner's sink at call time, so a null logCallback throws here rather than at
        // construction.
        owner.logCallback.info(path, extraDataPath);
    }

    @Override // com.samsung.android.compat.misc.LegacyClipboardCallback
    public final void onTextPaste(String result) {
        owner.logCallback.error(result);
    }

    @Override // com.samsung.android.compat.misc.LegacyClipboardCallback
    public final void onHtmlPaste(String html, String text) {
        owner.logCallback.warn(html, text);
    }
}
