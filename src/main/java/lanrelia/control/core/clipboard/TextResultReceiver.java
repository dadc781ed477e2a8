/*
 * Completes a text request for ObjectManager: a broadcast is handled only when its "caller" extra
 * equals the manager's callerTag. With result_code 1 and a non-null target_text, it replaces
 * pendingObject's text, puts the cursor at the end and redraws the page. In every matched case it
 * then unregisters itself, printing the stack trace if it was not registered.
 */
package lanrelia.control.core.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

final class TextResultReceiver extends BroadcastReceiver {
   final ObjectManager owner;

   TextResultReceiver(ObjectManager objectManager) {
      owner = objectManager;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String receivedCaller = intent.getStringExtra("caller");
      if (owner.callerTag != null && receivedCaller != null && receivedCaller.equals(owner.callerTag)) {
         int resultCode = intent.getIntExtra("result_code", 0);
         if (resultCode == 1) {
            SpenObjectTextBox textBox = (SpenObjectTextBox) owner.pendingObject;
            String text = intent.getStringExtra("target_text");
            if (text != null) {
               textBox.setText(text);
               textBox.setCursorPos(text.length());
               owner.document.showPageNoTransition();
            }
         }

         try {
            owner.context.unregisterReceiver(owner.resultReceiver);
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         }
      }
   }
}
