/*
 * Main-thread handler that forwards ObjectManager messages to its listener: arg1 0 becomes paste
 * event 512, and arg1 1 becomes limit event 256 carrying arg2. The manager is held weakly, so
 * messages that arrive after it has been collected are dropped.
 */
package lanrelia.control.core.clipboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakEventHandler extends Handler {
   private final WeakReference<ObjectManager> ownerRef;

   public WeakEventHandler(ObjectManager owner) {
      super(Looper.getMainLooper());
      // The weak reference keeps queued messages from holding the manager reachable.
      ownerRef = new WeakReference<ObjectManager>(owner);
   }

   @Override
   public final void handleMessage(Message msg) {
      ObjectManager owner = ownerRef.get();
      if (owner == null) {
         return;
      }
      super.handleMessage(msg);
      int messageType = msg.arg1;
      EventListener listener = owner.listener;

      if (messageType == 0) {   // 붙여넣기
         if (listener != null) {
            listener.onEvent(512, 0);
         }
      } else if (messageType == 1) { // 최대 개수 초과
         int maxCount = msg.arg2;
         if (listener != null) {
            listener.onEvent(256, maxCount);
         }
      }
   }
}
