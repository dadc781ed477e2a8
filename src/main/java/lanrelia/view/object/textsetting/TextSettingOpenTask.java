/*
 * Deferred set-up that the second TextSettingController constructor posts to the container. It
 * inflates the text layout, hands it to the listener together with the given info, and shows it
 * when asked.
 */
package lanrelia.view.object.textsetting;

import android.content.Context;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;

/**
 * TextSettingOpenTask class<br>
 * Task to open text setting view.<br>
 * <br>
 * 
 * 
 */
final class TextSettingOpenTask implements Runnable {

    final TextSettingController owner;
    final Context context;
    final SpenSettingTextInfo info;
    final boolean shouldShow;

    TextSettingOpenTask(TextSettingController textSettingController, final Context
            context, final SpenSettingTextInfo info, final boolean shouldShow) {
        this.owner = textSettingController;
        this.context = context;
        this.info = info;
        this.shouldShow = shouldShow;
    }

    @Override
    public final void run() {
        // Inflation assigns owner.textLayout, so it must come before initTextLayout, which
        // receives that field.
        owner.inflateLayout(context, owner.container);
        owner.listener.initTextLayout(this.owner.textLayout, this.info);
        if (shouldShow) {
            // show posts the show task 100 ms later and enables tooltips through the listener.
            this.owner.show();
        }
    }
}
