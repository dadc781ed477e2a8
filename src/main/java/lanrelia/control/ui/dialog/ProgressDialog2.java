/*
 * Prepares an AlertDialog.Builder with a custom progress layout and keeps the percent text and
 * progress bar so that setProgress can update them. The caller creates the dialog from builder,
 * assigns dialog, fills processingText and countText, and sets max before reporting progress.
 * dismiss closes the dialog and drops the view and context references.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

public final class ProgressDialog2 {
    public AlertDialog.Builder builder;
    public Dialog dialog;
    public TextView processingText;
    public TextView countText;
    public int progress;
    public int max;
    public boolean indeterminate;
    private Context context;
    private TextView percentText;
    private ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(this.builder.getContext());
        View dialogView = li.inflate(R.layout.custom_progress_dialog, null);
        this.percentText = (TextView) dialogView.findViewById(R.id.percent);
        this.processingText = (TextView) dialogView.findViewById(R.id.processing);
        this.countText = (TextView) dialogView.findViewById(R.id.count);
        this.progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        this.builder.setView(dialogView);
    }

    public void setProgress(int mProgress) {
        // After dismiss, percentText is null, so later calls do nothing.
        if (this.percentText != null && this.progressBar != null) {
            // The percentage is truncated: 3 of max 8 gives 37.5 and shows "37%". The bar also
            // receives this percentage, not the raw count.
            int progress = (int) (((float) mProgress / (float) this.max) * 100.0F);
            this.percentText.setText(String.format("%d", progress) + "%");
            this.progressBar.setProgress(progress);
        }
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        this.context = null;
        this.dialog = null;
        this.percentText = null;
        this.processingText = null;
        this.countText = null;
    }
}
