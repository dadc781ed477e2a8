/*
 * Inserts one pasted payload into the note on the main thread, choosing the path by type. A bitmap
 * paste first tries to restore serialized pen objects and paste them through a PasteTask; when
 * that fails it decodes the image file and adds it as a single image object. Text goes straight to
 * pasteText. HTML either pastes only its fallback text in code mode or starts an ImageLoadTask for
 * its image sources. Before replacing a PasteTask or ImageLoadTask, any earlier one still stored
 * on the clipboard is cancelled.
 */
package lanrelia.control.ui.clipboard;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectImage;

import java.util.ArrayList;

import lanrelia.a.log.Logger;
import lanrelia.control.core.clipboard.ImageLoadTask;
import lanrelia.control.core.clipboard.ObjectClipboard;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.clipboard.PasteTask;

final class PasteRunnable implements Runnable {
  final DelayedClipNotifier notifier;
  final int type;
  final String imagePath;
  final String serializedObjects;
  final String plainText;
  final String htmlContent;
  final String fallbackText;

  PasteRunnable(DelayedClipNotifier notifier, int type, String imagePath, String serializedObjects,
                String plainText, String htmlContent, String fallbackText) {
    this.notifier = notifier;
    this.type = type;
    this.imagePath = imagePath;
    this.serializedObjects = serializedObjects;
    this.plainText = plainText;
    this.htmlContent = htmlContent;
    this.fallbackText = fallbackText;
  }

  @Override
  public final void run() {
    if (type == PlatformFacade.formatBitmap) {
      final ObjectClipboard clipboard = notifier.controller.objectManager;
      final String path = this.imagePath;
      final String serialized = serializedObjects;
      final SpenNoteDoc noteDoc = clipboard.pdfHelper.getNoteDoc();
      boolean restored = false;
      ArrayList<SpenObjectBase> objectList = null;
      // restored ends true only when serialized is non-null and non-empty and restores to a
      // non-empty list. For example, an empty string or an empty result falls through to 277 and
      // takes the image-file path.
      restore:
      {
        if (serialized != null) {
          if (!serialized.isEmpty()) {
            objectList = noteDoc.restoreObjectList(serialized);
            if (objectList != null && objectList.size() > 0) {
              restored = true;
              break restore;
            }
          }
        }
        restored = false;
      }
      if (restored) {
        if (clipboard.pasteTask != null) {
          // Cancels the earlier task still held in pasteTask before the field is overwritten.
          clipboard.pasteTask.cancel(true);
        }
        clipboard.pasteTask = new PasteTask(objectList, clipboard.pdfHelper, clipboard.objectManager, clipboard.listener);
        clipboard.pasteTask.execute(new Void[0]);
      } else {
        // If the file cannot be decoded, nothing is inserted and nothing is reported.
        final Bitmap decodeScaledBitmap = ObjectUtil.decodeScaledBitmap(path);
        if (decodeScaledBitmap != null) {
          // The bitmap is rotated by the file's EXIF data first, and the placement rect is
          // computed from the rotated bitmap rather than the raw decode.
          final Bitmap rotateByExif = ObjectUtil.rotateByExif(path, decodeScaledBitmap);
          final RectF computeImageRect = ObjectUtil.computeImageRect(clipboard.context, rotateByExif, clipboard.pdfHelper);
          final SpenObjectImage spenObjectImage = new SpenObjectImage();
          spenObjectImage.setRect(computeImageRect, true);
          // Keeps the source path on the object under the "FilePath" key.
          spenObjectImage.setExtraDataString("FilePath", path);
          spenObjectImage.setImage(rotateByExif);
          // A successful add is only logged; a failed add is not retried.
          if (clipboard.objectManager.addImage(spenObjectImage, true)) {
            Logger.logDebug("ObjectClipboard", "ObjectManager insertClipboardImage");
          }
        }
      }
    } else if (type == PlatformFacade.formatText) {
      notifier.controller.objectManager.pasteText(this.plainText);
    } else if (type == PlatformFacade.formatHtml) {
      // May return null or an empty array when the HTML has no images; both are checked before
      // use.
      final String[] array = ObjectUtil.extractImageSources(this.htmlContent, "><img");
      // In code mode images are only flagged on the controller, and just the fallback text is
      // inserted.
      if (PlatformFacade.isCode(notifier.controller.pendingType)) {
        if (array != null && array.length > 0) {
          notifier.controller.hasImages = true;
        }
        notifier.controller.objectManager.pasteText(this.fallbackText);
      } else {
        final ObjectClipboard clipboard = notifier.controller.objectManager;
        final String text = this.fallbackText;
        if (clipboard.imageLoadTask != null) {
          // Cancels the earlier image load before the field is replaced.
          clipboard.imageLoadTask.cancel(true);
        }
        clipboard.imageLoadTask = new ImageLoadTask(clipboard, clipboard.context, text, array, clipboard.pdfHelper,
                clipboard.objectManager, clipboard.listener);
        clipboard.imageLoadTask.execute(new Void[0]);
      }
    }
  }
}
