/*
 * Background loader that turns a list of local paths, content Uris or http URLs into image objects
 * on the current page, optionally inserting text first. onPreExecute runs on the UI thread,
 * reports the start and places the text box. loadImages then decodes each path off the UI thread,
 * appending one bitmap slot per path and publishing that index. onProgressUpdate places each
 * decoded bitmap on a grid through ObjectManager. Failed decodes leave null slots that are
 * skipped, and a refused insert sets stopped, which halts both loading and placement.
 * onPostExecute selects the last placed object and reports completion.
 */
package lanrelia.control.core.clipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import lanrelia.control.core.note.PdfBaseHelper;

/**
 * A background task to create SpenObjectImage instances from given file list
 */
public final class ImageLoadTask extends AsyncTask {
    String[] paths = null;
    private final PdfBaseHelper pdfHelper;
    String text = null;
    /**
     * Last object this task placed: the text box from onPreExecute or the latest image.
     * onPostExecute selects it, and it stays null if nothing was placed.
     */
    private SpenObjectBase lastImage = null;
    boolean cancelled = false;
    /**
     * Set once ObjectManager refuses an image. It ends the loading loop and makes every later
     * progress update insert nothing.
     */
    boolean stopped = false;
    /**
     * Decoded bitmaps indexed like paths. A slot holds null when decoding failed, so published
     * indices still point at the matching path.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    int count;
    private final Context context;
    final ObjectClipboard clipboard;
    private final ObjectManager objectManager;
    private final ClipboardListener listener;

    @Override
    public final Object doInBackground(Object[] params) {
        return this.loadImages();
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        if (this.lastImage != null) {
            this.pdfHelper.getPageDoc().selectObject(this.lastImage);
            this.pdfHelper.updateCanvas2();
        }
        this.listener.onFinished();
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        this.insertLoadedImage((Integer[]) values);
    }

    public ImageLoadTask(final ObjectClipboard owner,
            Context context, String text, String[] paths,
            PdfBaseHelper pdfHelper, ObjectManager objectManager,
            ClipboardListener listener) {
        this.clipboard = owner;
        this.context = context;
        this.text = text;
        this.paths = paths;
        this.count = paths.length;
        this.pdfHelper = pdfHelper;
        this.objectManager = objectManager;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (count > 0)
            this.listener.onStart(1);
        // An index of -1 fails the non-negative check in insertLoadedImage, so only the base
        // progress call runs here.
        this.insertLoadedImage(new Integer[]{-1});
        // Text that is empty or a single newline is not inserted.
        if (this.text != null&& !this.text.isEmpty() && !this.text.equals("\n")) {
            // insertTextBox returns null when the text was appended to a box being edited, so
            // lastImage can stay null here.
            this.lastImage = this.clipboard.insertTextBox(this.text, false, true);
        }
    }

    private Void loadImages() {
        // Clearing the selection first means only the objects placed by this task end up selected
        // at the end.
        if (this.pdfHelper.getPageDoc() != null) {
            this.pdfHelper.getPageDoc().selectObject((SpenObjectBase) null);
        }
        bitmaps = new ArrayList<>();
        for(int currentIndex = 0; currentIndex < this.count && !this.cancelled && !this.stopped; currentIndex++) {
            Bitmap newImage = null;
            String path = this.paths[currentIndex];
            Uri uri = Uri.parse(this.paths[currentIndex]);
            if(path != null) {
                try {
                    // Paths not starting with "http" are local. Names that ObjectUtil recognises
                    // as image files are decoded directly; anything else is opened as a content
                    // Uri.
                    if(path.indexOf("http") != 0) {
                        if(ObjectUtil.isImageFile(path)) {
                            newImage = BitmapFactory.decodeFile(path);
                        } else {
                            InputStream inputStream = this.clipboard.context.getContentResolver().openInputStream(uri);
                            if(inputStream != null) {
                                newImage = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                            }
                        }
                    } else {
                        URL url;
                        try {
                            url = new URL(this.paths[currentIndex]);
                        } catch (MalformedURLException malformedURLException) {
                            malformedURLException.printStackTrace();
                            this.bitmaps.add(null);
                            this.publishProgress(new Integer[] { currentIndex });
                            continue;
                        }

                        try {
                            URLConnection connection = url.openConnection();
                            connection.setUseCaches(true);
                            connection.connect();
                            InputStream connectionStream = connection.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(connectionStream);
                            newImage = BitmapFactory.decodeStream(bis);
                            bis.close();
                            connectionStream.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // A null path or any caught exception reaches here with newImage null, which still
            // fills the slot for this index.
            this.bitmaps.add(newImage);
            this.publishProgress(new Integer[] { currentIndex });
        }

        return null;
    }

    private void insertLoadedImage(Integer... values) {
        super.onProgressUpdate(values);
        if (!this.cancelled && !this.stopped) {
            if (values[0] >= 0) {
                int position = values[0];
                // The range check also covers a progress update that arrives after bitmaps was
                // reset; null slots are skipped without placing anything.
                if (this.bitmaps.size() > position && this.bitmaps.get(position) != null) {
                    RectF imageRect = ObjectUtil.computeImageRect(this.context, this.bitmaps.get(position), this.pdfHelper);
                    PointF pastePoint = new PointF(imageRect.left, imageRect.top);
                    // Images lay out ten per row. Example: position 23 gives hGap 3 and vGap 2.
                    // With default size s, left moves by 3s and top by 3s + 2·2s = 7s, while width
                    // and height stay unchanged.
                    int vGap = position / 10;
                    int hGap = position % 10;
                    float oldWidth = (float)hGap * ObjectUtil.getScaledDefaultSize(this.pdfHelper);
                    float oldLeft = imageRect.left;
                    float oldTop = imageRect.top;
                    float oldRight = imageRect.right;
                    float oldBottom = imageRect.bottom;
                    float newLeft = pastePoint.x + oldWidth;
                    float newTop = pastePoint.y + oldWidth;
                    imageRect.left = newLeft;
                    imageRect.top = newTop + (float)vGap * ObjectUtil.getScaledDefaultSize(this.pdfHelper) * 2.0F;
                    imageRect.right = imageRect.left + (oldRight - oldLeft);
                    imageRect.bottom = imageRect.top + (oldBottom - oldTop);
                    SpenObjectImage item = new SpenObjectImage();

                    item.setRect(imageRect, true);
                    item.setImage(ObjectUtil.limitBitmapSize(this.bitmaps.get(position)));
                    // A refused insert stops the whole task instead of trying the remaining
                    // images.
                    if (!this.objectManager.addImage(item, false)) {
                        this.stopped = true;
                    } else {
                        this.lastImage = item;
                    }
                }
            }
        }
    }
}
