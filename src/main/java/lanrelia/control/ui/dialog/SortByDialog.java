/*
 * A DialogFragment that lets the user pick a sort key, time or name, and an order, ascending or
 * descending. onCreateDialog inflates four checkable rows, checks them from sortType and
 * orderType, and wires SortByClickListener to update those fields, along with the done, cancel and
 * show listeners. The fields are carried through instance state together with the tag of
 * targetFragment.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.samsung.android.spdfnote.R;

public final class SortByDialog extends DialogFragment {
    /**
     * Ids of the four checkable rows in the inflated layout. SortByClickListener compares against
     * the same resource ids.
     */
    private final int timeRadioId = R.id.sortby_time_radio_button;
    private final int nameRadioId = R.id.sortby_name_radio_button;
    private final int descendingRadioId = R.id.sortby_descending_radio_button;
    private final int ascendingRadioId = R.id.sortby_ascending_radio_button;
    /**
     * Set by the caller before showing, changed by taps, and read by the done listener.
     */
    public int sortType;
    public int orderType;
    public Fragment targetFragment;
    CheckedTextView timeRadioButton;
    CheckedTextView nameRadioButton;
    CheckedTextView descendingRadioButton;
    CheckedTextView ascendingRadioButton;
    /**
     * One listener instance serves all four rows and tells them apart by view id.
     */
    public View.OnClickListener clickListener = new SortByClickListener(this);
    /**
     * Kept so that SortByShowListener can reach the buttons of the created dialog.
     */
    AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = this.getActivity();
        LayoutInflater li = LayoutInflater.from(activity);
        final View view = li.inflate(R.layout.filemanager_sortby_dialog, null);
        // The views are looked up before the switches below, which check one row per pair from the
        // current fields. A value other than 0 or 1 leaves that pair unchecked.
        this.timeRadioButton = (CheckedTextView) view.findViewById(this.timeRadioId);
        this.nameRadioButton = (CheckedTextView) view.findViewById(this.nameRadioId);
        this.ascendingRadioButton = (CheckedTextView) view.findViewById(this.ascendingRadioId);
        this.descendingRadioButton = (CheckedTextView) view.findViewById(this.descendingRadioId);
        this.timeRadioButton.setOnClickListener(this.clickListener);
        this.nameRadioButton.setOnClickListener(this.clickListener);
        this.ascendingRadioButton.setOnClickListener(this.clickListener);
        this.descendingRadioButton.setOnClickListener(this.clickListener);

        // sort type: 0 = time, 1 = name
        switch (this.sortType) {
            case 0:
                this.timeRadioButton.setChecked(true);
                break;
            case 1:
                this.nameRadioButton.setChecked(true);
                break;
        }

        // order type: 0 = ascending, 1 = descending
        switch (this.orderType) {
            case 0:
                this.ascendingRadioButton.setChecked(true);
                break;
            case 1:
                this.descendingRadioButton.setChecked(true);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.string_sort_by);
        builder.setView(view);
        builder.setPositiveButton(R.string.string_done, new SortByConfirmListener(this, activity));
        builder.setNegativeButton(R.string.string_cancel, new SortByCancelListener(this));
        this.dialog = builder.create();
        this.dialog.setOnShowListener(new SortByShowListener(this));

        return this.dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String FRAGMENT_TAG = "FRAGMENT_TAG";
        // Nothing is saved when targetFragment is null. On restore, the fields then fall back to 0
        // (time, ascending) and the target is looked up under the "library" tag.
        if (this.targetFragment != null) {
            outState.putString(FRAGMENT_TAG, this.targetFragment.getTag());
            outState.putInt("sort_type", this.sortType);
            outState.putInt("order_type", this.orderType);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The empty default turns a missing key into the "library" fallback below.
            String FRAGMENT_TAG = savedInstanceState.getString("FRAGMENT_TAG", "");
            if (!TextUtils.isEmpty(FRAGMENT_TAG)) {
                this.targetFragment = this.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            } else {
                this.targetFragment = getFragmentManager().findFragmentByTag("library");
            }

            // getInt returns 0 when the key is absent.
            this.sortType = savedInstanceState.getInt("sort_type");
            this.orderType = savedInstanceState.getInt("order_type");
        }

    }
}
