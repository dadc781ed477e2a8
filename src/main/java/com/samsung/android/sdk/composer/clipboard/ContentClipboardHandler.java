/*
 * Moves a selected range of an SpenSDoc to and from the system clipboard. copy first writes the
 * selected contents into a fresh cache folder as dest.sdoc with makeContentToFile, then builds
 * plain text plus HTML whose trailing <!--path--> comment names that file, and puts both on the
 * clip. paste reads that comment back through getContents, restores the contents list from the
 * file and inserts it with SpenSDocUtil. Attachments become image spans that point at copies
 * placed in a share folder under external files.
 */
package com.samsung.android.sdk.composer.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.d.n;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentDrawing;
import com.samsung.android.sdk.composer.document.SpenContentHandWriting;
import com.samsung.android.sdk.composer.document.SpenContentImage;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.composer.document.SpenContentWeb;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.document.util.SpenSDocUtil;
import com.samsung.android.sdk.composer.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ContentClipboardHandler {
    private static final String TAG = "ContentClipboardHandler";

    private static final String CLIP_ACTION = "ClipAction";
    private static final String CACHE_PATH = "share";

    /**
     * Uses the current primary clip; returns false when there is no clip or getContents finds no
     * restorable contents, leaving the document untouched.
     */
    public static boolean paste(Context context, SpenSDoc document) {
        boolean result = false;
        ClipData clip = ClipboardManagerCompat.getPrimaryClip(context);
        if (clip != null) {
            ArrayList<SpenContentBase> list = getContents(context,
                    document, clip);
            if (list != null) {
                SpenSDocUtil util = new SpenSDocUtil();
                util.setDocument(document);
                util.insertContents(list);
                result = true;
            }
        }
        return result;

    }

    /**
     * Same as the one-argument paste but for a supplied clip, returning false at once if any
     * argument is null.
     */
    public static boolean paste(Context context, SpenSDoc document, ClipData clip) {
        boolean result = false;
        if(context == null || document == null || clip == null)
            return result;

        ArrayList<SpenContentBase> list = getContents(context,
                document, clip);
        if (list != null) {
            SpenSDocUtil util = new SpenSDocUtil();
            util.setDocument(document);
            util.insertContents(list);
            result = true;
        }
        return result;

    }

    /**
     * The file must be written before the HTML is built, because its path is embedded in the HTML.
     * Returns false without touching the clipboard when makeContentToHTML rejects the result.
     */
    public static boolean copy(Context context, SpenSDoc sd, SpenSDoc.CursorInfo startCursor,
                               SpenSDoc.CursorInfo endCursor) {
        String path = makeContentToFile(context, sd, startCursor, endCursor);
        n<String, String> result = makeContentToHTML(context, sd, path, startCursor, endCursor);
        if (result == null) {
            return false;
        } else {
            ClipboardManagerCompat.setClip(context, result.a, result.b);
        }
        return true;

    }

    /**
     * Returns null when the a value of the built result is empty, which makes copy report failure.
     */
    private static n<String, String> makeContentToHTML(Context mContext, SpenSDoc sd,
                                                       String docPath, SpenSDoc.CursorInfo startCursor,
                                                       SpenSDoc.CursorInfo endCursor) {

        n<String, String> result = createHtmlTextData(mContext, sd, docPath,
                startCursor.index, startCursor.pos,
                endCursor.index, endCursor.pos);

        if (TextUtils.isEmpty(result.a.toString())) {
            return null;
        }

        return result;
    }

    /**
     * Walks paragraphs startIndex..endIndex and grows two sequences in step: paraUri keeps spans
     * and raw text, htmlData holds escaped markup. Char offsets apply only to the first and last
     * text paragraphs. For example, a start paragraph "a<b" with startCharIndex 1 adds "<b\n" to
     * paraUri and "&lt;b<br>\n" to htmlData.
     */
    private static n<String, String> createHtmlTextData(Context mContext, SpenSDoc sd,
                                                        String docPath,
                                                        int startIndex, int startCharIndex,
                                                        int endIndex, int endCharIndex) {
        CharSequence paraUri;
        CharSequence htmlData = paraUri = "";

        Logger.d(TAG, "createHtmlTextData, Start");

        Logger.d(TAG, "createHtmlTextData, startAdapterPosition: " + startIndex + ", endAdapterPosition: " + endIndex);

        for (int pos = startIndex; pos <= endIndex; pos++) {

            SpenContentBase content = sd.getContent(pos);
            if (content == null) {
                Logger.d(TAG, "createHtmlTextData, get char sequence paragraph is null");
                continue;
            }
            // Text paragraph
            if (content.getType() == 1){
                String para = content.getText();
                if(para == null || para.length() <= 0)
                    continue;
                // A selection inside one paragraph uses both offsets on the same string and adds
                // no trailing break.
                if (startIndex == endIndex) {

                    String subparagraph = para.substring(startCharIndex, endCharIndex);
                    paraUri = TextUtils.concat(paraUri,subparagraph);
                    htmlData = TextUtils.concat(htmlData,subparagraph.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>\n"));

                } else {


                    // Paragraphs other than the last end with a newline (text) and "<br>\n"
                    // (HTML), so paragraph boundaries survive in both forms.
                    if( pos == startIndex ){
                        String startParaText = para.substring(startCharIndex,para.length());

                        paraUri = TextUtils.concat(paraUri,startParaText,"\n");
                        htmlData = TextUtils.concat(htmlData,startParaText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>\n"),"<br>\n");

                    } else if( pos == endIndex ){
                        String endParaText;
                        endParaText = para.substring(0,endCharIndex);
                        paraUri = TextUtils.concat(paraUri,endParaText);
                        htmlData = TextUtils.concat(htmlData,endParaText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>\n"));

                    } else {
                        paraUri = TextUtils.concat(paraUri,para,"\n");
                        htmlData = TextUtils.concat(htmlData,para.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>\n"),"<br>\n");
                    }
                }

            } else if (content.getType() == 7) {
                paraUri = TextUtils.concat(paraUri, content.getText());
                htmlData = TextUtils.concat(htmlData, content.getText(), "<br>\n");

            } else {

                String path = null;
                boolean isWeb = false;

                // Types 2 to 5 supply a path or URI; any other type leaves path null and adds
                // nothing.
                if (content.getType() == 2) {
                    path = content.getThumbnailPath();
                } else if (content.getType() == 3) {
                    path = ((SpenContentHandWriting) content).getAttachedFile();
                } else if (content.getType() == 4) {
                    path = ((SpenContentDrawing) content).getAttachedFile();
                } else if (content.getType() == 5) {
                    path = ((SpenContentWeb) content).getUri();
                    isWeb = true;
                }

                Logger.d(TAG, "createHtmlTextData, path: " + path);

                if (!TextUtils.isEmpty(path)) {
                    SpannableString ss;
                    // A web item becomes its URI text under a URLSpan. Other attachments become
                    // one space under an ImageSpan that points at a copy made under a new random
                    // name. If that copy fails, the space stays without a span.
                    if (isWeb) {
                        ss = new SpannableString(path + "\n\n");
                        ss.setSpan(new URLSpan(path), 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss = new SpannableString(" \n\n");
                        Uri shareUri = ShareToOtherAppHandler_getShareUri(mContext,path, UUID.randomUUID().toString());
                        if (shareUri != null)
                            ss.setSpan(new ImageSpan(mContext, shareUri), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    paraUri = TextUtils.concat(paraUri,ss);


                    // Html.toHtml wraps the span in a <p ...> element. The trailing newline, the
                    // opening tag up to its '>' and everything from the last '<' onward are cut
                    // off, so only the inner markup is appended.
                    String html = Html.toHtml(new SpannableString(ss));
                    if (html.charAt(html.length() - 1) == '\n')
                        html = html.substring(0, html.length() - 1);
                    if (html.startsWith("<p")) {
                        html = html.substring(html.indexOf('>', 2) + 1, html.length());
                        html = html.substring(0, html.lastIndexOf('<'));
                    }

                    htmlData = TextUtils.concat(htmlData,html);

                    // When ClipboardManagerCompat reports it is not enabled, each attachment is
                    // followed by an explicit HTML line break.
                    if ( !ClipboardManagerCompat.isClipboardManagerEnabled()){
                        htmlData = TextUtils.concat(htmlData,"<br>\n");
                    }
                }
            }

        }

        StringBuilder html = new StringBuilder(htmlData);
        String startTag = "<!--";
        String endTag = "-->";

        // The path appended as an HTML comment is what getContents later extracts to find the
        // backup file.
        html.append(startTag).append(docPath).append(endTag);

        Logger.d(TAG, "createHtmlTextData, Done");

        return new n<>(paraUri.toString(), html.toString());
    }




    /**
     * Copies each selected content into a new object of its own class so trimming never alters the
     * document, then writes the list to dest.sdoc in a time-named cache folder. The folder is
     * registered with ClipboardManagerCompat.addCacheFolder. Content types outside the switch are
     * dropped. Returns the file path.
     */
    public static String makeContentToFile(Context mContext, SpenSDoc sd, SpenSDoc.CursorInfo startCursor, SpenSDoc.CursorInfo endCursor) {

        String cachePath = ClipBoardUtil.createFolderPathByTime(mContext, "Clip_XXXX");

        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists())
            cacheFolder.mkdirs();

        ClipboardManagerCompat.addCacheFolder(cachePath);

        Intent intent = new Intent(CLIP_ACTION);

        ArrayList<SpenContentBase> paragraphList = new ArrayList<>();

        int startAdapterPosition = startCursor.index ;
        int endAdapterPosition = endCursor.index ;

        for (int position = startAdapterPosition; position <= endAdapterPosition; position++) {
            SpenContentBase paragraph = sd.getContent(position);
            SpenContentBase paragraphCopy;

            // The tail of the last paragraph is removed before the head of the first, so
            // startCursor.pos still indexes the original text. For example, with "abcdef", start 1
            // and end 3, removing three chars from 3 leaves "abc", and then removing one from 0
            // leaves "bc".
            switch (paragraph.getType()) {
                case 2:
                    paragraphCopy = new SpenContentImage();
                    paragraphCopy.copy(paragraph);
                    break;
                case 3:
                    paragraphCopy = new SpenContentHandWriting();
                    paragraphCopy.copy(paragraph);
                    break;
                case 4:
                    paragraphCopy = new SpenContentDrawing();
                    paragraphCopy.copy(paragraph);
                    break;
                case 5:
                    paragraphCopy = new SpenContentWeb();
                    paragraphCopy.copy(paragraph);
                    break;
                case 1:
                    paragraphCopy = new SpenContentText();
                    paragraphCopy.copy(paragraph);
                    SpenContentText textParagraph = (SpenContentText) paragraphCopy;

                    // Last paragraph of the selection.
                    if (endCursor.index == position) {

                        String text = paragraphCopy.getText();
                        if (text != null) {
                            int textLength = text.length();
                            // Remove text behind end position.
                            if (endCursor.pos < textLength)
                                textParagraph.removeText(endCursor.pos, (textLength - endCursor.pos));
                        }
                    }

                    // Remove text in front start position.
                    if (startCursor.index == position && startCursor.pos > 0)
                        textParagraph.removeText(0, startCursor.pos);


                    break;
                case 7:
                    paragraphCopy = new SpenContentVoice();
                    paragraphCopy.copy(paragraph);
                    break;
                default:
                    paragraphCopy = null;
                    break;
            }

            if (paragraphCopy != null)
                paragraphList.add(paragraphCopy);

        }
        String destPath = cachePath + "/" + "dest." + "sdoc";
        sd.backupContentList(paragraphList, destPath);
        return destPath;

    }


    /**
     * Only the first clip item is read. The path comes from between the last "-->" and the "<!--"
     * before it. For example, "x<!--/c/Clip_1/dest.sdoc-->" gives "/c/Clip_1/dest.sdoc". Returns
     * null when there is no HTML, no marker pair, a path outside the cache dir or an empty
     * restore.
     */
    public static ArrayList<SpenContentBase> getContents(Context context, SpenSDoc document,
                                                              ClipData clip) {
        ArrayList<SpenContentBase> list = null;
        ClipData.Item item = clip.getItemAt(0);

        String htmlData = item.getHtmlText();

        if (htmlData != null) {
            String endTag = "-->";
            String startTag = "<!--";
            int start = htmlData.lastIndexOf(endTag);
            int end = htmlData.lastIndexOf(startTag, start);
            if (start != -1 && end != -1) {
                String path = htmlData.substring(end + startTag.length(),
                        start);
                // Only a copy in this app's cache folder, where makeContentToFile writes it, is
                // restored; any other path in the pasted HTML is ignored.
                try {
                    if (!new File(path).getCanonicalPath().startsWith(context.getCacheDir().getCanonicalPath() + File.separator))
                        return list;
                } catch (IOException e) {
                    return list;
                }
                ArrayList<SpenContentBase> restored = document.restoreContentList(path);
                if (restored != null && restored.size() > 0) {
                    if (restored.size() > 0) {
                        list = restored;
                    }
                }
            }
        }
        return list;
    }

    public static Uri ShareToOtherAppHandler_getShareUri(Context mContext, String path, String id) {
        Uri shareUri = null;
        if (TextUtils.isEmpty(id))
            id = UUID.randomUUID().toString();
        try {
            String newFilePath = getImageExternalCacheFile(mContext).getAbsolutePath() + "/" + id.concat("." + getFileExt(path));
            ClipBoardUtil.copyFile(path, newFilePath);
            File copiedFile = new File(newFilePath);
            copiedFile.exists();
            shareUri = Uri.parse("file://" + copiedFile.getAbsolutePath());

        } catch (IOException e) {
            return shareUri;
        }
        return shareUri;
    }

    /**
     * Ensures a "share" folder under the app's external files dir, with a .nomedia file so media
     * scanners skip the copies. A failure to create .nomedia is only logged.
     */
    public static File getImageExternalCacheFile(Context mContext) {
        File buffer = mContext.getExternalFilesDir(null);
        File path = new File(buffer.getAbsoluteFile() + "/" + CACHE_PATH);
        if (!path.exists()) {
            path.mkdir();
        }
        File noMedia = new File(path, ".nomedia");
        if (!noMedia.exists())
            try {
                Logger.d(TAG, "getImageExternalCacheFile, create no media file. result: " + noMedia.createNewFile());
            } catch (IOException e) {
                Logger.d(TAG, "getImageExternalCacheFile, failed to make nomedia");
            }
        return path;
    }


    /**
     * Takes the text after the last dot. For example, "a/img.png" gives "png", while "img." and
     * "img" both give an empty string.
     */
    public static String getFileExt(String path) {
        final String ext;
        if (!path.contains(".")) {
            ext = "";
        } else {
            int startIndex = path.lastIndexOf(".") + 1;
            int endIndex = path.length();
            if (startIndex == path.length()) {
                ext = "";
            } else {
                ext = path.substring(startIndex, endIndex);
            }
        }
        return ext;
    }



}
