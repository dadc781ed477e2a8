/*
 * Stand-in for the phone vendor's clipboard service (system service "semclipboard",
 * com.samsung.android.content.clipboard.SemClipboardManager). Its clips are those of the platform
 * ClipboardManager, so what is copied there is what getLatestClip and the paste dialog hand back.
 * The device's paste panel is not drawn: as the user's pick would, the newest clip that passes the
 * filter reaches the filter's listener on a later turn of the main loop, after showDialog has
 * returned.
 */
package com.samsung.android.content.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.content.clipboard.data.SemClipData;
import com.samsung.android.content.clipboard.data.SemHtmlClipData;
import com.samsung.android.content.clipboard.data.SemImageClipData;
import com.samsung.android.content.clipboard.data.SemTextClipData;

public class SemClipboardManager {
    public interface OnPasteListener {
        void onPaste(SemClipData clipData);
    }

    private final Context context;
    private final ClipboardManager clipboard;
    private int filterTypes;
    private OnPasteListener filterListener;

    public SemClipboardManager(Context context) {
        this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public boolean isEnabled() {
        return clipboard != null;
    }

    /** types is a mask of SemClipData.TYPE_* values. */
    public void filterClip(int types, OnPasteListener listener) {
        filterTypes = types;
        filterListener = listener;
    }

    public void showDialog() {
        SemClipData clip = getLatestClip(filterTypes);
        OnPasteListener listener = filterListener;
        if (clip != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPaste(clip));
        }
    }

    /** The stand-in's panel closes as soon as it has handed over the clip. */
    public boolean isShowing() {
        return false;
    }

    public void dismissDialog() {
    }

    public boolean hasData(int types) {
        return getLatestClip(types) != null;
    }

    /**
     * The newest clip as the first of HTML, image and text that types allows and the clip holds,
     * or null.
     */
    public SemClipData getLatestClip(int types) {
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        ClipData.Item item = clip.getItemAt(0);
        if ((types & SemClipData.TYPE_HTML) != 0 && item.getHtmlText() != null) {
            return new SemHtmlClipData(clip);
        }
        if ((types & SemClipData.TYPE_IMAGE) != 0 && item.getUri() != null) {
            return new SemImageClipData(clip, context.getContentResolver());
        }
        if ((types & SemClipData.TYPE_TEXT) != 0 && item.getText() != null) {
            return new SemTextClipData(clip);
        }
        return null;
    }
}
