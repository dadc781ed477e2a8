/*
 * Stand-in for the phone vendor's extended-clipboard text clip
 * (android.sec.clipboard.data.list.ClipboardDataText).
 */
package android.sec.clipboard.data.list;

import android.content.ClipData;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataText extends ClipboardData {
    private CharSequence text;

    public ClipboardDataText() {
        super(FORMAT_TEXT);
    }

    public boolean setText(CharSequence text) {
        this.text = text;
        return true;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public ClipData getClipData() {
        return ClipData.newPlainText("text", text);
    }
}
