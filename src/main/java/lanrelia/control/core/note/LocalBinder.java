/*
 * Binder returned by onBind that hands bound clients the service object itself.
 */
package lanrelia.control.core.note;

import android.os.Binder;

public final class LocalBinder extends Binder {
   public final NoteAutoSaveService service;

   public LocalBinder(NoteAutoSaveService service) {
      this.service = service;
   }
}
