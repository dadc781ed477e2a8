/*
 * NoteCaptureHelper calls capture only when the getPageDoc ID matches and isCurrentPage is true.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public interface PageCapturable {
   Bitmap capture(float scaleValue, boolean isHasTemplate);

   SpenPageDoc getPageDoc();

   boolean isCurrentPage();
}
