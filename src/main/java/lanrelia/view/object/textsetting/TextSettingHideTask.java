/*
 * Hides the text setting layout and its container. TextSettingController.hide posts it with a 10
 * ms delay.
 */
package lanrelia.view.object.textsetting;

import android.view.View;

/**
 * TextSettingHideTask class<br>
 * Task to hide text setting view.<br>
 * <br>
 * 
 * 
 */
final class TextSettingHideTask implements Runnable {
    final TextSettingController owner;

    TextSettingHideTask(TextSettingController textSettingController) {
        this.owner = textSettingController;
    }

    @Override
    public final void run() {
        // Once destroy has nulled the layout, a run leaves the container as it is.
        if (owner.textLayout != null) {
            owner.textLayout.setVisibility(View.GONE);
            owner.container.setVisibility(View.GONE);
        }
    }
}
