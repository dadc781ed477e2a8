/*
 * Makes the text setting layout and its container visible. The controller posts this task 100 ms
 * after show is called.
 */
package lanrelia.view.object.textsetting;

import android.view.View;

/**
 * TextSettingShowTask class<br>
 * Task to show text setting view.<br>
 * <br>
 * 
 * 
 */
final class TextSettingShowTask implements Runnable {
    final TextSettingController owner;

    TextSettingShowTask(TextSettingController textSettingController) {
        this.owner = textSettingController;
    }

    @Override
    public final void run() {
        // Skips a null layout and one that is already visible, so repeated posts change nothing.
        if ((this.owner.textLayout != null) && (this.owner.textLayout.getVisibility() != View.VISIBLE)) {
            this.owner.textLayout.setVisibility(View.VISIBLE);
            this.owner.container.setVisibility(View.VISIBLE);
        }
    }
}
