/*
 * Restores a previously saved set of pen objects from a fixed file in the app's external cache and
 * moves them so that their combined top-left corner lands on a requested paste point. The
 * constructor creates a small note document used only to restore the objects; when that fails,
 * both getPasteObjectList and clipDataExists report that nothing is available. getObjectPath and
 * getExternalCacheDir resolve the file location, and calcOffsetPoint and moveObject shift each
 * restored object. resizeBitmapForClipboard separately pads a bitmap into a square.
 */
package com.samsung.android.sdk.composer.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.composer.util.Logger;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShapeBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WritingClipboardManager {
    private static final String TAG = "WritingClipboardManager";

    private static final String CLIPBOARD_RUN_TIME_HANDLE = "RUN_TIME_HANDLE";

    /**
     * Null when construction failed; every restore path checks this and bails out.
     */
    private SpenNoteDoc mNoteDoc;
    private Context mContext;

    /**
     * Construct a WritingClipboardManager object.
     * @param context context
     */
    public WritingClipboardManager(Context context) {
        mContext = context;
        try {
            // The 100x100 page size only matters for creating the document, which is used solely
            // for its restoreObjectList call.
            mNoteDoc = new SpenNoteDoc(mContext, 100, 100);
        } catch (IOException e) {
            Logger.d(TAG, "fail to create notedoc");
            mNoteDoc = null;
        }
    }

    /**
     * Get paste object list.
     * @param targetPoint (x, y) point
     * @param pasteOpt paste option
     * @return paste object list
     */
    public ArrayList<SpenObjectBase> getPasteObjectList(PointF targetPoint, int pasteOpt) {
        // Returns null, never an empty list, when the paste document or point is missing, the file
        // yields no objects, or the list is empty.
        ArrayList<SpenObjectBase> objectList = null;

        if (mNoteDoc == null || targetPoint == null) {
            Logger.d(TAG, "Fail to paste");
            return objectList;
        }

        // restore object list
        objectList = mNoteDoc.restoreObjectList(getObjectPath(mContext));

        if (objectList != null && !objectList.isEmpty()) {
            // Seeds the union bounds with the first object's rect; the loop below then grows it by
            // each normalized rect, including the first one again.
            final RectF allBounds = objectList.get(0).getRect();

            // normalize flipped object rects
            for (SpenObjectBase object: objectList) {
                final RectF objectRect = object.getRect();
                // A rect whose left exceeds its right would spoil the min/max merge below, so
                // edges are swapped before merging.
                if (objectRect.left > objectRect.right) {
                    float tmp = objectRect.left;
                    objectRect.left = objectRect.right;
                    objectRect.right = tmp;
                }
                if (objectRect.top > objectRect.bottom) {
                    float tmp = objectRect.top;
                    objectRect.top = objectRect.bottom;
                    objectRect.bottom = tmp;
                }

                // Merge into the RectF before
                if (allBounds.left > objectRect.left) {
                    allBounds.left = objectRect.left;
                }
                if (allBounds.top > objectRect.top) {
                    allBounds.top = objectRect.top;
                }
                if (allBounds.right < objectRect.right) {
                    allBounds.right = objectRect.right;
                }
                if (allBounds.bottom < objectRect.bottom) {
                    allBounds.bottom = objectRect.bottom;
                }
            }

            // Offset = target minus union top-left; e.g. union top-left (10, 20) and target (100,
            // 50) give (90, 30), applied to every object so their relative layout is kept.
            PointF offset = calcOffsetPoint(targetPoint, new PointF(allBounds.left, allBounds.top));
            for (SpenObjectBase object: objectList) {
                moveObject(object, offset);
            }
        } else {
            objectList = null;
        }
        return objectList;
    }

    /**
     * Get object path.
     * @param context context
     * @return path
     */
    public String getObjectPath(Context context) {
        // Null propagates when external storage is unavailable or the cache directory cannot be
        // created.
        String externalCacheDirPath = getExternalCacheDir(context);
        if (externalCacheDirPath == null) {
            return null;
        }

        return externalCacheDirPath + "/" + "objectFile";
    }

    /**
     * Check whether Clip data exists.
     * @return true if Clip data exists, false otherwise
     */
    public boolean clipDataExists() {
        boolean isClipDataExist = false;

        if (mNoteDoc == null || mContext == null) {
            return false;
        }

        // Restores the whole object list just to test for a non-empty result, so each call costs
        // as much as a paste.
        ArrayList<SpenObjectBase> objectList = mNoteDoc.restoreObjectList(getObjectPath(mContext));

        if (objectList != null && !objectList.isEmpty()) {
            isClipDataExist = true;
        } else {
            Logger.d(TAG, "No restored object exist");
        }
        return isClipDataExist;
    }

    private PointF calcOffsetPoint(PointF targetPoint, PointF objectPoint) {
        PointF offset = new PointF();
        offset.x = targetPoint.x - objectPoint.x;
        offset.y = targetPoint.y - objectPoint.y;
        return offset;
    }

    private void moveObject(SpenObjectBase object, PointF offset) {
        // For these four type codes the object is cast to SpenObjectShapeBase and its connection
        // mode is set before it is moved.
        int type = object.getType();
        // shape object types
        if (type == 7
                || type == 2
                || type == 3
                || type == 8) {
            ((SpenObjectShapeBase)object).setConnectionMode(1);
        }

        // Shifts all four edges by the same offset, so width and height are unchanged.
        RectF rect = object.getRect();
        rect.left += offset.x;
        rect.right += offset.x;
        rect.top += offset.y;
        rect.bottom += offset.y;
        object.setRect(rect, false);
    }

    private String getExternalCacheDir(Context context) {
        final File cacheDir = context.getExternalCacheDir();

        if (cacheDir == null) {
            Logger.e(TAG, "External cache directory is not available now");
            return null;
        }

        // mkdir creates only the last directory level; on failure the caller gets null.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                Logger.e(TAG, "Failed to create external cache directory");
                return null;
            }
        }

        return cacheDir.toString();
    }

    /**
     * Draws a bitmap centered on a square bitmap whose side is the longer edge of the source.
     * The source bitmap is recycled.
     * @param bmp (Bitmap)
     * @return bitmap Library clip board bitmap (Bitmap)
     */
    public Bitmap resizeBitmapForClipboard(Bitmap bmp) {
        if(bmp == null) {
            return null;
        }

        Rect src = new Rect(0, 0, 0, 0);
        Rect dst = new Rect(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setAntiAlias(true);
        Canvas canvas;

        // The square side is the longer edge; a square source takes the portrait branch, which
        // draws it at full size.
        int orig_w = bmp.getWidth();
        int orig_h = bmp.getHeight();
        int tnWidth = orig_w;
        int tnHeight = orig_h;

        boolean isPortrait;
        if(orig_w > orig_h) {
            tnWidth = orig_w;
            tnHeight = orig_w;
            isPortrait = false;
        } else {
            tnWidth = orig_h;
            tnHeight = orig_h;
            isPortrait = true;
        }

        // Set the base thumbnail bitmap.
        Bitmap tnBitmap = null;
        tnBitmap = Bitmap.createBitmap(tnWidth, tnHeight, Bitmap.Config.ARGB_8888);
        if (tnBitmap == null) {
            Logger.d(TAG, "thumbnail is null");
            return null;
        }

        // Set thumbnail
        canvas = new Canvas(tnBitmap);
        src.right = bmp.getWidth();
        src.bottom = bmp.getHeight();

        if(isPortrait) {
            // Portrait: the source keeps its width and is centered horizontally; e.g. 100x200
            // gives a 200x200 canvas with dst left 50, right 150.
            dst.left = tnWidth/2 - src.width()/2;
            dst.right = dst.left + src.width();
            dst.top = 0;
            dst.bottom = tnHeight;
        } else {
            dst.left = 0;
            dst.right = tnWidth;
            // Landscape: the source keeps its height and is centered vertically with integer
            // division; e.g. 200x100 gives dst top 50, bottom 150.
            dst.top = tnHeight/2 - src.height()/2;
            dst.bottom = dst.top + src.height();
        }
        canvas.drawBitmap(bmp, src, dst, paint);
        // The caller's bitmap is unusable after this call, but when createBitmap yields null it is
        // returned unrecycled.
        bmp.recycle();
        return tnBitmap;
    }
}
