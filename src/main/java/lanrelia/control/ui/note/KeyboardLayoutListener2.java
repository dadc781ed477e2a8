/*
 * On each global layout pass, while the activity has window focus, checks whether the soft
 * keyboard is shown and switches the action bar's text edit mode to match. It does nothing when
 * the canvas or the action bar is missing.
 */
package lanrelia.control.ui.note;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.compat.InputMethodCompat;

final class KeyboardLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final NotePdfActivity activity;

    KeyboardLayoutListener2(NotePdfActivity notemode) {
        activity = notemode;
    }

    @Override
    public final void onGlobalLayout() {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(activity.hasWindowFocus()) {
            boolean keyboardShown = InputMethodCompat.isInputMethodShown(activity, inputmethodmanager);
            // While an accessory keyboard is shown, the soft keyboard's state does not change the
            // text edit mode.
            if(activity.noteCanvas != null && activity.actionBar != null && !InputMethodCompat.isAccessoryKeyboardShown(activity)) {
                activity.actionBar.setTextEditMode(keyboardShown);
            }
        }
    }
}
