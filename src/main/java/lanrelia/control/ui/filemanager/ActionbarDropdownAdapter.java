/*
 * Renders the account spinner in the file manager's action bar, both its collapsed title and its
 * open dropdown rows, through one shared binding routine. Each item string picks its label: two
 * fixed strings map to the device and add-account entries, and any other string is shown as an
 * account name under the drive label. Open rows compare themselves with the selection stored in
 * Common to choose the check mark and highlight color, so that stored selection must be updated
 * before the list is redrawn.
 */
package lanrelia.control.ui.filemanager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

/**
 * Adapter for rendering actionbar dropdown items (e.g., cloud accounts).
 * 
 * This adapter binds string items to the dropdown item layout and handles
 * selection highlighting and padding visibility.
 */
public final class ActionbarDropdownAdapter extends ArrayAdapter<String> {

    /**
     * Used for the inflater service and for dimension lookups in getDimen.
     */
    private Context context;
    private final String logTag = "ActionbarDropdownListAdapter";

    public ActionbarDropdownAdapter(Context context, int resource) {
        super(context, android.R.id.text1);
        this.context = context;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.bindView(position, convertView, parent);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.bindView(position, convertView, parent);
    }

    /**
     * Rows whose parent is not the action bar title spinner are styled as open dropdown rows; the
     * spinner's own displayed item gets the larger title styling.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its earlier state, which is why the switch below sets the subtitle
        // and add icon visibility in every case.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filemanager_actionbar_spinner_dropdown_item, null);
        }

        TextView mainTitle = (TextView) convertView.findViewById(R.id.actionbar_spinner_dropdown_list_main_title);
        TextView subTitle = (TextView) convertView.findViewById(R.id.actionbar_spinner_dropdown_list_sub_title);
        ImageView spinnerCheck = (ImageView) convertView.findViewById(R.id.spinner_item_check);
        
        if (parent.getId() != R.id.filemanager_main_actionbar_title_spinner) {
            // Dropdown list items styling
            convertView.findViewById(R.id.actionbar_spinner_dropdown_list_item_padding_top).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.actionbar_spinner_dropdown_list_item_padding_bottom).setVisibility(View.VISIBLE);
            
            // Only the row whose string equals the stored selection gets the accent color and the
            // check; every other row is reset to the plain color with the check hidden.
            if (Common.getSelectedSpinnerItem(context).equals(getItem(position))) {
                mainTitle.setTextColor(Common.getColorCompat(R.color.colorlist_ed4731));
                spinnerCheck.setVisibility(View.VISIBLE);
            } else {
                mainTitle.setTextColor(Common.getColorCompat(R.color.colorlist_252525));
                spinnerCheck.setVisibility(View.GONE);
            }
        } else {
            // Main title display styling (shown in the spinner itself)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // getDimen returns pixels, so the unit passed is COMPLEX_UNIT_PX rather than SP.
                mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.actionbar_spinner_main_title_size));
                mainTitle.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.BOLD));
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.actionbar_spinner_main_sub_title_size));
                subTitle.setTypeface(Typeface.create("sec-roboto-condensed", Typeface.NORMAL));
            } else {
                mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.actionbar_spinner_main_title_size_M_OS));
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.actionbar_spinner_main_sub_title_size_M_OS));
            }

            convertView.findViewById(R.id.actionbar_spinner_main_title_dropdown_list_padding_left_gap).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.actionbar_spinner_main_title_padding_right).setVisibility(View.VISIBLE);
        }

        ImageView addIcon = (ImageView) convertView.findViewById(R.id.actionbar_spinner_dropdown_list_image_add_icon);

        // A String switch compares with equals, so item texts must match these literals exactly.
        // For example, an account name item shows the drive label as its title and that name as
        // its subtitle.
        switch (getItem(position)) {
        case "My device":
            mainTitle.setText(R.string.string_my_device);
            subTitle.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
            break;
        case "Add account":
            mainTitle.setText(R.string.string_add_account);
            subTitle.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
            break;
        default:
            mainTitle.setText(R.string.string_google_drive);
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(getItem(position));
            addIcon.setVisibility(View.GONE);
            break;
        }

        return convertView;
    }

    /**
     * Resolves a dimension resource to pixels through the context's Resources.
     */
    private float getDimen(int resDimenId) {
        return this.context.getResources().getDimension(resDimenId);
    }
}
