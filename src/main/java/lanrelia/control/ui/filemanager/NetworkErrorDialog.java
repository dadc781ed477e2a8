/*
 * Builds an AlertDialog for a network error, with buttons and text that depend on errorCode. Code
 * 113 gets Try again, Save to device and Cancel with upload-failure text. Code 114 gets
 * download-failure text, and any other code gets no-connection text. Button clicks go to the
 * NetworkError listener classes, which share this object's context, errorCode, callback and dialog
 * fields and report through callback. The constructor builds the dialog but does not show it.
 */
package lanrelia.control.ui.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

public final class NetworkErrorDialog {
    private CharSequence title;

    private CharSequence message;

    private CharSequence positiveText;

    private CharSequence negativeText;

    private CharSequence neutralText;

    private DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener negativeListener;

    private DialogInterface.OnClickListener neutralListener;

    Context context;

    /**
     * This is a boxed Integer, and the == comparisons with int literals unbox it. A null code
     * therefore throws NullPointerException in the constructor.
     */
    Integer errorCode;

    /**
     * A listener sets this to null after it reports, so each dialog reports at most once.
     */
    NetworkErrorCallback callback;

    AlertDialog dialog;

    private CharSequence getResourceText(final int resId) {
        return this.context.getResources().getString(resId);
    }

    public NetworkErrorDialog(final Context context,
                                final Integer errorCode, final NetworkErrorCallback callback) {
        this.context = context;
        this.errorCode = errorCode;
        this.callback = callback;

        // Every code gets NetworkErrorRetryListener on the positive button, but that listener acts
        // only for codes 111 and 113.
        this.positiveListener = new NetworkErrorRetryListener(this);

        if (errorCode == 113) {
            this.negativeListener = new NetworkErrorSaveListener(this);
        }
        if (errorCode == 113) {
            this.neutralListener = new NetworkErrorCancelListener(this);
        }
        if (errorCode == 113) {
            this.title = getResourceText(R.string.string_network_error);
            this.message = getResourceText(R.string.string_failed_to_upload_files);
            this.positiveText = getResourceText(R.string.string_try_again);
            this.negativeText = getResourceText(R.string.string_save_to_device);
            this.neutralText = getResourceText(R.string.string_cancel);
        } else if(errorCode == 114) {
            this.title = getResourceText(R.string.string_network_error);
            this.message = getResourceText(R.string.string_failed_to_download);
            this.positiveText = getResourceText(R.string.string_ok);
            this.negativeText = getResourceText(R.string.string_cancel);
        } else {
            this.title = getResourceText(R.string.string_no_network_connection);
            this.message = getResourceText(R.string.string_no_network_connection_connect_desc);
            this.positiveText = getResourceText(R.string.string_ok);
            this.negativeText = getResourceText(R.string.string_cancel);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton(this.positiveText, this.positiveListener);
        // Only code 113 adds the neutral and negative buttons, so every other code shows the
        // positive button alone.
        if (errorCode == 113) {
            builder.setNeutralButton(this.neutralText, this.neutralListener);
            builder.setNegativeButton(this.negativeText, this.negativeListener);
        }
        // The dismiss listener fires however the dialog closes, including after a button click.
        // For example, with code 111 a positive click reports choice 0 and clears callback, so the
        // dismiss that follows finds callback null and does not report twice.
        builder.setOnDismissListener(new NetworkErrorDismissListener(this));
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        this.dialog = builder.create();
    }
}
