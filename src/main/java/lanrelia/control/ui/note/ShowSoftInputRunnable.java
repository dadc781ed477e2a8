/*
 * Asks for the soft keyboard, with no flags, for whichever view in NotePdfActivity has focus when
 * the runnable runs rather than when it was built.
 */
package lanrelia.control.ui.note;

import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputRunnable implements Runnable
{
    final NotePdfActivity activity;
    final InputMethodManager inputMethodManager;

    ShowSoftInputRunnable ( NotePdfActivity notePdfActivity, InputMethodManager inputMethodManager )
    {
        activity = notePdfActivity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void run ( )
    {
        inputMethodManager.showSoftInput ( activity.getCurrentFocus ( ), 0 );
    }
}
