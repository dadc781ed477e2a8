/*
 * Copies pen objects into the shared ClipboardStore and pastes them back onto the current page.
 * copy reports text boxes to the listener; other objects are drawn to a bitmap, backed up to a
 * file and saved as a thumbnail before being stored. Pasting runs in two steps: showPasteMenu
 * turns a touch point into pastePoint and one target rect per stored object in pasteRects, then
 * pasteObjects moves the stored objects there, hands them to ObjectManager and restocks the store
 * with fresh copies. insertTextBox is also used by ImageLoadTask to place pasted text.
 */
package lanrelia.control.core.clipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.note.PdfBaseHelper;

public final class ObjectClipboard {
    public Context context;

    public PasteTask pasteTask;
    public ImageLoadTask imageLoadTask;

    public ClipboardStore store = null;

    private String objectFilePath;
    private String thumbnailPath;
    public PdfBaseHelper pdfHelper;
    public PointF pastePoint = null;

    public final ClipboardListener listener;
    /**
     * One target rect per stored object, in store order, built by showPasteMenu. pasteObjects
     * indexes it in parallel with the stored objects.
     */
    public ArrayList<Rect> pasteRects;
    public final ObjectManager objectManager;

    public ObjectClipboard(Context context, PdfBaseHelper pdfHelper, ObjectManager objectManager, ClipboardListener listener) {
        this.context = context;
        this.pdfHelper = pdfHelper;
        this.objectManager = objectManager;
        this.listener = listener;
        this.objectFilePath = ObjectUtil.getObjectFilePath(this.context);
        this.thumbnailPath = ObjectUtil.getThumbnailPath(this.context);
        // The thumbnail is deleted only when deleting the object file reports success.
        if (ObjectUtil.deleteFile(this.objectFilePath)) {
            ObjectUtil.deleteFile(this.thumbnailPath);
        }

    }

    public final void copy(SpenObjectBase selectedObject) {
        ArrayList<SpenObjectBase> copiedObjectList = new ArrayList<>();
        copiedObjectList.add(selectedObject);
        // The list always holds just the one selected object. A text box is also passed to the
        // listener as plain text before being stored.
        if (copiedObjectList.size() == 1
                && copiedObjectList.get(0).getType() == 2 && copiedObjectList.get(0) instanceof SpenObjectTextBox) {
            String executedText = ((SpenObjectTextBox) copiedObjectList.get(0)).getText();
            this.listener.onTextInserted(executedText);
            this.storeObjects(true, copiedObjectList);
        } else if(this.pdfHelper != null && this.objectFilePath != null && this.thumbnailPath != null) {
            SpenNoteDoc noteDoc = this.pdfHelper.getNoteDoc();
            SpenSurfaceView surfaceView = this.pdfHelper.asPdfBase().surfaceView;
            if (noteDoc != null && surfaceView != null) {
                Bitmap selectedObjectBitmap = surfaceView.drawObjectList(copiedObjectList);
                // drawObjectList returning null ends the copy after logging, leaving the store and
                // both files unchanged.
                if (selectedObjectBitmap == null) {
                    Logger.logError(this, "copyToClipboard(): drawObjectList() failed to create a bitmap");
                } else {
                    noteDoc.backupObjectList(copiedObjectList, this.objectFilePath);
                    Bitmap thumbnailBitmap = ObjectUtil.scaleToThumbnailSize(this.context, selectedObjectBitmap);
                    ObjectUtil.saveBitmap(thumbnailBitmap, this.thumbnailPath, Bitmap.CompressFormat.PNG, 100);
                    this.objectManager.copiedToClipboard = true;
                    this.storeObjects(true, copiedObjectList);
                    if (thumbnailBitmap != null) {
                        thumbnailBitmap.recycle();
                    }

                }
            }
        }
    }

    public final void pasteText(String text) {
        this.insertTextBox(text, true, false);
    }

    /**
     * While a text box is being edited (its control has selected text, even if empty, as
     * ControlListener tells it) the text is appended there and null is returned. Otherwise it goes
     * into the first text box, which is created if none exists.
     */
    public final SpenObjectTextBox insertTextBox(String text, boolean showToast, boolean isInternal) {
        boolean textInserted = false;
        SpenObjectTextBox insertedTextBox = null;
        SpenControl spenControl = this.objectManager.getSpenControl();
        if (spenControl != null && spenControl.getSelectedText() != null) {
            spenControl.appendText(text);
            textInserted = true;
        } else {
            if (this.objectManager.getTextBoxes().size() != 0) {
                textInserted = this.objectManager.insertText(text);
            } else {
                this.objectManager.addTextBox(false);
                textInserted = this.objectManager.insertText(text);
            }

            insertedTextBox = this.objectManager.getTextBoxes().get(0);
            // Internal callers skip selection and redraw here because ImageLoadTask selects the
            // returned box in its onPostExecute.
            if (!isInternal) {
                this.pdfHelper.getPageDoc().selectObject(this.objectManager.getTextBoxes().get(0));
                this.pdfHelper.updateCanvas2();
            }
        }

        if (showToast && textInserted) {
            this.listener.onObjectsInserted(1);
        }

        return insertedTextBox;
    }

    public final boolean prepare() {
        // Constructing a store creates the shared clipboard data on first use, so the static
        // readiness check below can dereference it.
        this.store = new ClipboardStore();
        return store.isPasteReady();
    }

    /**
     * Replaces the clipboard content with copies of the given objects, or empties it when replace is false.
     */
    public final boolean storeObjects(boolean replace, ArrayList<SpenObjectBase> objectList) {
        if (replace) {
            store = new ClipboardStore();
            ClipboardStore.clear();

            for (SpenObjectBase curObject : objectList) {
                SpenObjectBase object;
                // Type codes 1 to 4 map to a new stroke, text box, image or container that copies
                // the source. Any other type is skipped, so the store can hold fewer objects than
                // the list.
                switch(curObject.getType()) {
                    case 1:
                        object = new SpenObjectStroke();
                        break;
                    case 2:
                        object = new SpenObjectTextBox();
                        break;
                    case 3:
                        object = new SpenObjectImage();
                        break;
                    case 4:
                        object = new SpenObjectContainer();
                        break;
                    default:
                        continue;
                }

                object.copy(curObject);
                store.add(object);
            }
        } else {
            // Emptying the clipboard also drops pasteRects, so a later paste needs a new
            // showPasteMenu call.
            ClipboardStore.clear((ArrayList)null);
            this.pasteRects = null;
        }

        ClipboardStore.setPasteReady(replace);
        // The return value is false on both paths.
        return false;
    }

    public final void pasteObjects() {
        ArrayList<SpenObjectBase> objects = ClipboardStore.getObjects();
        int objectCount = objects.size();
        // A single text box keeps its size with its top-left at pastePoint. Example: pastePoint
        // (100, 200) and a 50×20 box give (100, 200, 150, 220).
        if (objectCount == 1 && ClipboardStore.getObjects().get(0) instanceof SpenObjectTextBox && this.pastePoint != null) {
            RectF origRect = ClipboardStore.getObjects().get(0).getRect();
            RectF newRect = new RectF(this.pastePoint.x, this.pastePoint.y, this.pastePoint.x + origRect.width(), this.pastePoint.y + origRect.height());
            objects.get(0).setRect(newRect, false);
        } else if (this.pastePoint != null && ObjectManager.allTextBoxes(objects)) {
            Point topLeftPoint = ObjectManager.getTopLeftPoint(objects);
            PointF objectDelta = new PointF(topLeftPoint.x - this.pastePoint.x, topLeftPoint.y - this.pastePoint.y);

            for (SpenObjectBase object : objects) {
                RectF currentRect = object.getRect();
                currentRect.left -= objectDelta.x;
                currentRect.top -= objectDelta.y;
                currentRect.right -= objectDelta.x;
                currentRect.bottom -= objectDelta.y;
                object.setRect(currentRect, false);
            }
        } else {
            // Otherwise each object moves to its pasteRects entry, which must exist for every
            // index. Image shapes also get their image bounds refitted to the moved rect.
            for(int i = 0; i < objectCount; ++i) {
                RectF currentRect = objects.get(i).getRect();
                currentRect.offsetTo(this.pasteRects.get(i).left, this.pasteRects.get(i).top);
                if(ObjectUtil.getObjectType(objects.get(i)) == ContentType.TYPE_IMAGE_SHAPE) {
                    ObjectUtil.updateImageBounds((SpenObjectImage)objects.get(i), currentRect);
                }

                objects.get(i).setRect(currentRect, false);
            }
        }

        // The stored instances themselves go into the document, which is why the store is refilled
        // with new copies below.
        boolean result = this.objectManager.addObjects(objects, true);
        if (result) {
            Logger.logDebug("ObjectClipboard","ObjectManager update");
        }

        // Keep fresh copies on the clipboard so the same content can be pasted again
        ArrayList<SpenObjectBase> copiedObjects = new ArrayList<>(ClipboardStore.getObjects());
        this.store = new ClipboardStore();
        ClipboardStore.clear();

        for (SpenObjectBase curObject : copiedObjects) {
            SpenObjectBase object;
            switch(curObject.getType()) {
                case 1:
                    object = new SpenObjectStroke();
                    break;
                case 2:
                    object = new SpenObjectTextBox();
                    break;
                case 3:
                    object = new SpenObjectImage();
                    break;
                case 4:
                    object = new SpenObjectContainer();
                    break;
                default:
                    continue;
            }

            object.copy(curObject);
            this.store.add(object);
        }

        // With pastePoint cleared, the next pasteObjects uses the pasteRects branch unless
        // showPasteMenu runs again.
        this.pastePoint = null;
    }

    public final ArrayList<Rect> showPasteMenu(int showAtX, int showAtY) {
        if (this.store != null && ClipboardStore.getObjects().size() > 0) {
            this.pasteRects = new ArrayList<>();
            this.pastePoint = new PointF((float)showAtX, (float)showAtY);
            // pastePoint is converted from view to note coordinates, and the rects below are built
            // in note space.
            this.pastePoint = ObjectUtil.toNotePointInPlace(this.pdfHelper, this.pastePoint);
            Point viewSize = ObjectUtil.getViewSize(this.context, this.pdfHelper);
            Rect newRect = new Rect();
            PointF offset = new PointF();
            RectF currentRect = new RectF(ClipboardStore.getObjects().get(0).getRect());
            // The first stored object is centred on the touch point, and every other object gets
            // the same offset. Example: pastePoint (300, 400) and a first rect (10, 20, 110, 80)
            // give start (250, 370) and offset (240, 350), so that rect becomes (250, 370, 350,
            // 430).
            int startX = (int)(this.pastePoint.x - currentRect.width() / 2.0F);
            int startY = (int)(this.pastePoint.y - currentRect.height() / 2.0F);
            offset.set((float)startX - currentRect.left, (float)startY - currentRect.top);

            boolean outOfViewEnabled;
            for (SpenObjectBase object : ClipboardStore.getObjects()) {
                if(object == null) {
                    Logger.logError(this, "showPasteMenu, object from objectList is null");
                    // Returning here leaves pasteRects partly filled.
                    return null;
                }

                newRect.set(Math.round(object.getRect().left + offset.x), Math.round(object.getRect().top + offset.y), Math.round(object.getRect().right + offset.x), Math.round(object.getRect().bottom + offset.y));
                outOfViewEnabled = object.isOutOfViewEnabled();
                if(!outOfViewEnabled) {
                    // Objects not allowed outside the view are clamped to the view size. Others
                    // keep the computed rect even when it extends past the screen.
                    ObjectUtil.keepRectOnScreen(newRect, viewSize);
                }
                // newRect is reused on every iteration, so a copy is stored.
                this.pasteRects.add(new Rect(newRect));
            }

            return this.pasteRects;
        } else {
            Logger.logError(this, "showPasteMenu, mObjectBucket null");
            return null;
        }
    }
}
