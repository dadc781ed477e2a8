/*
 * Mutable holder of the inputs for opening a note; PdfHelperInstanceManager.createInstance passes
 * it to a new helper's handleAction. Fields left unset keep Java defaults: null, false or zero.
 */
package lanrelia.control.core.note;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public final class NoteParams {
   public Context context;
   public String password;
   public RelativeLayout layout;
   public boolean recoveryChangeState;
   public float screenWidth;
   public Object documentHolder;
   public boolean isCloudStorage;
   public FrameLayout frameLayout;
   public boolean recoveryCanvasMode;
   public String fileName;
   public boolean forceRecover;
   public Uri fileUri;
   public int recoveryToolBarMode;
}
