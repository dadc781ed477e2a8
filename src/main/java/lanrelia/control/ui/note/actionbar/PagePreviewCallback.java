/*
 * Callbacks the page preview panel uses for inflation, page selection and closing.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.View;
import android.view.ViewStub;

public interface PagePreviewCallback {
    void onInflated(View view, ViewStub stub);

    void onItemSelected(int page);

    void onClose();
}
