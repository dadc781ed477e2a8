/*
 * Dialog fragment explaining that access to external storage was removed, offering choices to get
 * permission, continue read-only or cancel.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.spdfnote.R;

public final class StorageAccessDialogFragment extends DialogFragment {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.string_access_removal_external_storage_title);
        builder.setMessage(R.string.string_access_removal_external_storage_body);
        // One NoOpOuterListener instance is attached to all three buttons, so any difference
        // between them depends on the which value it receives.
        NoOpOuterListener onClickListener = new NoOpOuterListener(this);
        builder.setPositiveButton(R.string.string_access_removal_external_storage_get_permission, onClickListener);
        builder.setNeutralButton(R.string.string_access_removal_external_storage_read_only, onClickListener);
        builder.setNegativeButton(R.string.string_cancel, onClickListener);

        return builder.create();
    }
}
