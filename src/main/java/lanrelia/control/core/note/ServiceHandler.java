/*
 * Runs its task for every message, whatever its what value; AutoSaveThread sends an empty message
 * 0.
 */
package lanrelia.control.core.note;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
   private final Runnable task;


   public ServiceHandler(Runnable task) {
      this.task = task;
   }

   @Override
   public final void handleMessage(Message message) {
      this.task.run();
   }
}
