/*
 * Stand-in for the phone vendor's extended clipboard service (system service "clipboardEx",
 * android.sec.clipboard.ClipboardExManager). It keeps its clips on the platform ClipboardManager,
 * so what setData puts there is what getData and the paste dialog hand back. The device's paste
 * panel is not drawn: as the user's pick would, the newest clip of the asked format reaches the
 * listener on a later turn of the main loop, after showDialog has returned.
 */
package android.sec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHtml;
import android.sec.clipboard.data.list.ClipboardDataText;

public class ClipboardExManager {
    public interface ClipboardEventListener {
        void onPaste(ClipboardData data);
    }

    private final ClipboardManager clipboard;

    public ClipboardExManager(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public boolean isEnabled() {
        return clipboard != null;
    }

    public boolean setData(Context context, ClipboardData data) {
        if (clipboard == null || data == null) {
            return false;
        }
        clipboard.setPrimaryClip(data.getClipData());
        return true;
    }

    /**
     * The newest clip as the given format (ClipboardData.FORMAT_*), or null when the clipboard
     * holds nothing of that kind.
     */
    public ClipboardData getData(int format) {
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (format == ClipboardData.FORMAT_TEXT && item.getText() != null) {
            ClipboardDataText text = new ClipboardDataText();
            text.setText(item.getText());
            return text;
        }
        if (format == ClipboardData.FORMAT_HTML && item.getHtmlText() != null) {
            return new ClipboardDataHtml(item.getHtmlText(), String.valueOf(item.coerceToText(null)));
        }
        Uri uri = item.getUri();
        if (format == ClipboardData.FORMAT_BITMAP && uri != null && "file".equals(uri.getScheme())) {
            return new ClipboardDataBitmap(uri.getPath(), null);
        }
        return null;
    }

    public boolean showDialog(int format, ClipboardEventListener listener) {
        ClipboardData data = getData(format);
        if (data != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPaste(data));
        }
        return data != null;
    }

    /** The stand-in's panel closes as soon as it has handed over the clip. */
    public boolean isShowing() {
        return false;
    }

    public void dismissDialog() {
    }
}
