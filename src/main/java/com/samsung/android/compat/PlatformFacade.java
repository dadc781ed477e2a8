/*
 * Routes clipboard work to one of three helper classes picked by the platform mode:
 * ClipboardHandler in old mode, LegacyClipboardHelper in new mode and ClipboardHelper otherwise.
 * Format codes are copied from the chosen helper once at class load. Each instance builds only
 * that helper, and the static copy and readiness calls pick it again on every call. The public
 * logCallback is the sink that the forwarding logger adapters read when clipboard callbacks
 * arrive.
 */
package com.samsung.android.compat;

import android.content.Context;

import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.clipboard.util.ClipboardHandler;

public final class PlatformFacade {
    /**
     * Filled by the static block below, so they reflect the mode set before this class first
     * loaded.
     */
    public static int formatUri;
    public static int formatText;
    public static int formatBitmap;
    public static int formatHtml;
    public static int formatAll;

    static {
        if (VendorModeConfig.isOldDevice()) {
            formatUri = ClipboardHandler.getFormatUri();
            formatText = ClipboardHandler.getFormatText();
            formatBitmap = ClipboardHandler.getFormatBitmap();
            formatHtml = ClipboardHandler.getFormatHtml();
            formatAll = ClipboardHandler.getFormatAll();
        } else if (VendorModeConfig.isNewDevice()) {
            formatUri = LegacyClipboardHelper.getFormatUri();
            formatText = LegacyClipboardHelper.getFormatText();
            formatBitmap = LegacyClipboardHelper.getFormatBitmap();
            formatHtml = LegacyClipboardHelper.getFormatHtml();
            formatAll = LegacyClipboardHelper.getFormatAll();
        } else {
            formatUri = ClipboardHelper.getFormatUri();
            formatText = ClipboardHelper.getFormatText();
            formatBitmap = ClipboardHelper.getFormatBitmap();
            formatHtml = ClipboardHelper.getFormatHtml();
            formatAll = ClipboardHelper.getFormatAll();
        }
    }

    /**
     * The constructor sets only the helper field for the current mode and leaves the other two
     * null, so callers must use the field that matches VendorModeConfig.
     */
    public LegacyClipboardHelper hoveringImpl;
    /**
     * Not set by the constructor; it has to be assigned before any forwarding logger receives a
     * callback.
     */
    public LogSink logCallback;
    public ClipboardHandler spenImpl;
    public ClipboardHelper experienceImpl;

    public PlatformFacade(Context context) {
        if (VendorModeConfig.isOldDevice()) {
            this.spenImpl = new ClipboardHandler(context);
        } else if (VendorModeConfig.isNewDevice()) {
            this.hoveringImpl = new LegacyClipboardHelper(context);
        } else {
            this.experienceImpl = new ClipboardHelper(context);
        }
    }

    public static void applyString(Context context, String string) {
        if (VendorModeConfig.isOldDevice()) {
            ClipboardHandler.copyText(context, string);
        } else if (VendorModeConfig.isNewDevice()) {
            LegacyClipboardHelper.copyText(context, string);
        } else {
            ClipboardHelper.copyText(context, string);
        }
    }

    public static boolean isReady(Context context) {
        return VendorModeConfig.isOldDevice() ?
                ClipboardHandler.isClipboardEnabled(context) :
                (VendorModeConfig.isNewDevice() ?
                        LegacyClipboardHelper.isClipboardEnabled(context) :
                        ClipboardHelper.isClipboardEnabled(context));
    }

    public static boolean isCode(int code) {
        // True only for the text format code of the helper chosen at class load.
        return code == formatText;
    }
}
