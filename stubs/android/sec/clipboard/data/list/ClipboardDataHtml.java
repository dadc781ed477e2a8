/*
 * Stand-in for the phone vendor's extended-clipboard HTML clip
 * (android.sec.clipboard.data.list.ClipboardDataHtml).
 */
package android.sec.clipboard.data.list;

import android.content.ClipData;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataHtml extends ClipboardData {
    private final String html;
    private final String plainText;

    public ClipboardDataHtml(String html, String plainText) {
        super(FORMAT_HTML);
        this.html = html;
        this.plainText = plainText;
    }

    public String getHtml() {
        return html;
    }

    public String getPlainText() {
        return plainText;
    }

    @Override
    public ClipData getClipData() {
        return ClipData.newHtmlText("html", plainText, html);
    }
}
