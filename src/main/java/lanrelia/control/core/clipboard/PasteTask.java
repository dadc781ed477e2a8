/*
 * Background task that appends a list of objects to the current page while enforcing per-category
 * limits, then scrolls to and selects the result. doInBackground counts what the page already
 * holds, skips any object whose category would exceed its limit, appends the rest and records the
 * lowest bottom edge. When a limit was hit, ObjectManager shows a message and only objects
 * actually found on the page are selected. onPostExecute pans so the pasted content is visible,
 * selects it and reports completion. selectedObjects is created in onPreExecute and dropped at the
 * end, so each instance serves one run.
 */
package lanrelia.control.core.clipboard;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.common.ContentType;
import lanrelia.control.core.note.PdfBaseHelper;

/**
 * A background task to add given list of objects to the current PDF page
 */
public final class PasteTask extends AsyncTask {
    private ArrayList<SpenObjectBase> selectedObjects;
    /**
     * Largest bottom edge among the appended objects, written by doInBackground and read by
     * onPostExecute to decide the scroll.
     */
    private float maxBottom;
    private final ArrayList<SpenObjectBase> objects;
    private final PdfBaseHelper pdfHelper;
    private final ObjectManager objectManager;
    private final ClipboardListener listener;

    @Override
    public final Object doInBackground(Object[] params) {
        ObjectManager manager = this.objectManager;
        ArrayList<SpenObjectBase> objectList = this.objects;
        Logger.logDebug("ObjectManagerSt","updateClipboardData(ArrayList<SpenObjectBase> objectList)");
        new ArrayList<>();
        int voiceCount = 0;
        boolean inserted = false;
        int imageContainerCount = manager.document.getPageDoc().getObjectList(4).size();
        int textCount = manager.document.getPageDoc().getObjectList(2).size();
        ArrayList<SpenObjectBase> containers = manager.document.getPageDoc().getObjectList(8);
        int containerTotal = containers.size();
        for (SpenObjectBase container : containers) {
            voiceCount = container.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code ? voiceCount + 1 : voiceCount;
        }

        float maxB = 0.0F;
        int exceededLimit = -1;
        // Voice-tag containers are counted separately, so they are removed from the general
        // container total.
        int containerCount = containerTotal - voiceCount;
        boolean limitReached = false;
        for (SpenObjectBase item : objectList) {
            int maxCount;
            int currentCount;
            // Images and non-voice containers share one limit, voice tags have their own
            switch(item.getType()) {
                case 2:
                    maxCount = 100;
                    currentCount = textCount;
                    break;
                case 3:
                    maxCount = 100;
                    currentCount = imageContainerCount + containerCount;
                    break;
                case 4:
                    if(item.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {
                        maxCount = 30;
                        currentCount = voiceCount;
                        break;
                    }
                    maxCount = 100;
                    currentCount = imageContainerCount + containerCount;
                    break;
                default:
                    maxCount = -1;
                    currentCount = 0;
                    break;
            }

            // currentCount is a local copy, so this test does not change the running counters.
            // Example: with 100 text boxes already present, a new text box gives 101 > 100 and is
            // skipped. A maxCount of -1 means no limit.
            if (++currentCount > maxCount && maxCount != -1) {
                limitReached = true;
                exceededLimit = maxCount;
                continue;
            }

            // Counters rise only after an object passes the check, so later objects in the same
            // list see the updated totals.
            switch(item.getType()) {
                case 2:
                    ++textCount;
                    break;
                case 3:
                    ++imageContainerCount;
                    break;
                case 4:
                    if(item.getExtraDataInt("Type") == ContentType.TYPE_CONTAINER_VOICETAG.code) {
                        ++voiceCount;
                        break;
                    }
                    ++containerCount;
                    break;
                default:
                    break;
            }

            manager.document.getPageDoc().appendObject(item);
            inserted = true;
            maxB = maxB < item.getRect().bottom?item.getRect().bottom:maxB;
        }

        this.maxBottom = maxB;

        if(limitReached) {
            manager.showLimitMessage(exceededLimit);
            // Hitting any limit clears the inserted flag even if some objects were appended, so
            // selection falls back to checking each object against the page.
            inserted = false;
        }

        if(inserted) {
            if(this.selectedObjects != null) {
                this.selectedObjects.addAll(this.objects);
            }
        } else {
            for (SpenObjectBase object : this.objects) {
                if (this.selectedObjects != null && this.pdfHelper.getPageDoc().isObjectContained(object)) {
                    this.selectedObjects.add(object);
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        ObjectManager manager = this.objectManager;
        float maxB = this.maxBottom;
        PointF pan = manager.document.asPdfBase().surfaceView.getPan();
        if(pan == null) {
            pan = new PointF(0.0F, 0.0F);
            Logger.logError("ObjectManagerSt","currentPan==null");
        }

        // The view scrolls only when the lowest pasted edge lies below the visible screen.
        // Example: maxBottom 3000, pan.y 500 and screen height 2000 give 3000 > 2500, so pan.y
        // becomes 3000 − 1400 = 1600, putting that edge 70% down the screen.
        if(maxB > pan.y + Common.screenHeight) {
            // The page bottom is extended first when the content reaches past it, so the new pan
            // stays within the page.
            if(maxB > manager.document.asPdfBase().pageBottom) {
                manager.document.asPdfBase().updatePageBottom();
            }

            pan.y = maxB - Common.screenHeight * 0.7F;
            manager.document.asPdfBase().setPan(pan);
        }
        if (this.selectedObjects != null && this.selectedObjects.size() > 0) {
            this.pdfHelper.getPageDoc().selectObject(this.selectedObjects);
            this.pdfHelper.updateCanvas2();
        }
        this.listener.onFinished();
        this.selectedObjects = null;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Integer[]) values);
    }

    public PasteTask(ArrayList<SpenObjectBase> objects,
            PdfBaseHelper pdfHelper, ObjectManager objectManager, ClipboardListener listener) {
        this.objects = objects;
        this.pdfHelper = pdfHelper;
        this.objectManager = objectManager;
        this.listener = listener;
    }

    @Override
    public final void onPreExecute() {
        this.listener.onStart(1);
        this.selectedObjects = new ArrayList<>();
        super.onPreExecute();
    }
}
