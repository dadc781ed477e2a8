/*
 * Touch listener that sends message 105 on each touch while viewState.count is 3. It returns
 * false, so the touch is never consumed and normal handling continues.
 */
package lanrelia.control.ui.filemanager;

import android.view.MotionEvent;
import android.view.View;

final class ModeTouchListener implements View.OnTouchListener {
    final LibraryFragment holder;

    ModeTouchListener(LibraryFragment holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.holder.viewState.count == 3) {
            this.holder.callback.sendMessage(105, null);
        }

        return false;
    }
}
