/*
 * Turns event codes from ObjectManager's message path into user feedback: toasts for limits,
 * paste, input and camera problems, and an undo/redo refresh for code 4096. Nothing happens when
 * the owner has no context or note view, and unknown codes are ignored.
 */
package lanrelia.control.core.clipboard;

import android.widget.Toast;

import com.samsung.android.spdfnote.R;

final class ToastEventHandler implements EventListener {
   final ObjectManager owner;

   ToastEventHandler(ObjectManager objectManager) {
      owner = objectManager;
   }

   @Override
   public final void onEvent(int eventCode, Object data) {
      if (owner.context == null || owner.noteView == null) {
         return;
      }
      switch (eventCode) {
         case 256: {
            // data must be an Integer holding the limit passed by WeakEventHandler. A limit of 100
            // picks the text-box string, and any other value, such as 30, picks the objects
            // string.
            int limit = (int) data;
            Toast toast;
            if (limit == 100) {
               toast = Toast.makeText(owner.context, owner.context.getString(R.string.string_maximum_number_of_text_boxes_hpd_reached, limit), Toast.LENGTH_SHORT);
               toast.show();
            } else {
               toast = Toast.makeText(owner.context, owner.context.getString(R.string.string_maximum_number_of_objects_hpd_reached, limit), Toast.LENGTH_SHORT);
               toast.show();
            }
            break;
         }
         case 2048:
            Toast.makeText(owner.context, R.string.string_non_numeric_charaters_wiil_be_deleted, Toast.LENGTH_SHORT).show();
            break;
         case 4097:
            Toast.makeText(owner.context, R.string.string_picture_frame_too_small_draw_larger_frame, Toast.LENGTH_SHORT).show();
            break;
         case 4099:
            Toast.makeText(owner.context, R.string.string_picture_frame_must_be_drawn_inside_canvas, Toast.LENGTH_SHORT).show();
            break;
         case 4104:
         case 4118:
            Toast.makeText(owner.context, R.string.string_unable_to_use_camera, Toast.LENGTH_SHORT).show();
            break;
         case 512:
            // One paste toast is kept on the owner and reused with its text reset, so quick
            // repeated pastes update a single toast.
            if (owner.pasteToast == null) {
               owner.pasteToast = Toast.makeText(owner.context, owner.context.getString(R.string.string_pasted_from_clipboard), Toast.LENGTH_SHORT);
            }
            owner.pasteToast.setText(owner.context.getString(R.string.string_pasted_from_clipboard));
            owner.pasteToast.show();
            break;
         case 4098:
            Toast.makeText(owner.context, R.string.string_failed_to_recognise, Toast.LENGTH_SHORT).show();
            break;
         case 4096:
            // Refreshes the undo/redo state only when an action bar exists.
            if (owner.noteView != null && owner.noteView.getNoteActionBar() != null) {
               owner.noteView.getNoteActionBar().updateUndoRedoState();
            }
            break;
      }
   }
}
