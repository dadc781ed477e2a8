/*
 * Renders a page doc to a bitmap at a given scale. The page the PageCapturable reports as current
 * goes to that capturer. Every other page goes to one lazily created SpenCapturePage that is
 * reused across calls. Thumbnail scale maps the page's shorter side to defWidth.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenCapturePage;

import lanrelia.a.log.Logger;
import lanrelia.control.MainApp;

public final class NoteCaptureHelper {
   /**
    * ID of the page doc last loaded into capture, so repeated captures of one page skip
    * setPageDoc.
    */
   String pageDocId;
   int defHeight;
   public PageCapturable capturer;
   SpenCapturePage capture;
   int defWidth;

   NoteCaptureHelper(PageCapturable capturer, int defWidth, int defHeight) {
      this.capturer = capturer;
      this.defWidth = defWidth;
      this.defHeight = defHeight;
   }

   public final Bitmap capturePage(SpenPageDoc pageDoc, float ratio, boolean isHasTemplate) {
      Float atio = ratio;
      Bitmap mCapturedBitmap = null;
      boolean isCurrentPageDoc = false;
      // Accepts only a non-null page and a ratio in (0, 3]; anything else is logged and returns
      // null.
      if (pageDoc != null && !(ratio <= 0.0F) && !(ratio > 3.0F)) {
         if (this.capturer != null) {
            // Without a capturer, every page goes through the shared SpenCapturePage.
            if (pageDoc.getId().equals(this.capturer.getPageDoc().getId()) && this.capturer.isCurrentPage()) {
               isCurrentPageDoc = true;
            } else {
               isCurrentPageDoc = false;
            }
         }

         Logger.logDebug("NoteCaptureHelper", "capturePage isCurrentPageDoc[%s]", isCurrentPageDoc);

         try {
            // Keeps the shared capture object, and the pageDocId that tracks it, in step when
            // calls come from several threads.
            synchronized (this) {
               if (isCurrentPageDoc) {
                  mCapturedBitmap = this.capturer.capture(atio, isHasTemplate);
               } else {
                  if (this.capture == null) {
                     this.capture = new SpenCapturePage(MainApp.getAppContext());

                     this.capture.setHyperTextViewEnabled(true);
                     // A new capture object holds no page yet, so the cached ID is reset to force
                     // setPageDoc.
                     this.pageDocId = null;
                  }

                  SpenCapturePage capture = this.capture;
                  if (!pageDoc.getId().equals(this.pageDocId)) {
                     capture.setPageDoc(pageDoc);
                     this.pageDocId = pageDoc.getId();
                  }

                  mCapturedBitmap = capture.capturePage(atio);
               }
            }
         } catch (Exception e) {
            // a failed capture leaves the bitmap null
         }

         Logger.logInfo("NoteCaptureHelper", "capturePage pageDoc is captured [%s][%f]", mCapturedBitmap, atio);
         return mCapturedBitmap;
      } else {
         Logger.logError("NoteCaptureHelper", "capturePage wrong params pageDoc [%s] ratio [%f]", pageDoc, ratio);
         return null;
      }
   }

   public final Bitmap capturePageThumbnail(SpenPageDoc pageDoc) {
      Bitmap mCapturedThumbnail = null;
      float ratio = this.getThumbnailRatio(pageDoc.getWidth(), pageDoc.getHeight());
      // Only downscales. A ratio of 1 or more, such as defWidth 200 on a 150x300 page giving 1.33,
      // is refused and returns null.
      if ((double)ratio != 0.0D && (double)ratio < 1.0D) {
         mCapturedThumbnail = this.capturePage(pageDoc, ratio, false);
      } else {
         Logger.logError("NoteCaptureHelper", "capturePageThumbnail wrong ratio(%f)", ratio);
      }

      return mCapturedThumbnail;
   }

   public final float getThumbnailRatio(int pageWidth, int pageHeight) {
      float ratio;
      // Divides by the shorter side: defWidth 200 on a 1000x1400 page gives 200/1000 = 0.2. Square
      // pages use the height.
      if (pageWidth < pageHeight) {
         ratio = (float)this.defWidth / (float)pageWidth;
      } else {
         ratio = (float)this.defWidth / (float)pageHeight;
      }

      Logger.logInfo("NoteCaptureHelper", "getThumbnailRatio defWidth[%d], defHeight[%d], width[%d], height[%d], ratio[%f]", this.defWidth, this.defHeight, pageWidth, pageHeight, ratio);

      return ratio;
   }
}
