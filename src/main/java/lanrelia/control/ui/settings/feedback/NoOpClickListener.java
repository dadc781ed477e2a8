/*
 * Click handler whose onClick does nothing; FeedbackListFragment sets it on the no-network
 * dialog's check box.
 */
package lanrelia.control.ui.settings.feedback;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final FeedbackListFragment owner;

    NoOpClickListener(FeedbackListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
