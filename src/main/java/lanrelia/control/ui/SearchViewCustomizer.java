/*
 * Restyles a platform SearchView by reaching its private child views through reflection, then lets
 * callers swap its voice button or submit area for a custom voice button. The constructor must run
 * first. It fetches the search plate, edit frame, text field, close button, voice button and
 * submit area, and sets font, size, color, hint, keyboard options and two input filters on the
 * field. addVoiceButton relies on the voice view and submit area found there. Both filters keep
 * this object to reach context for their toasts and resources.
 */
package lanrelia.control.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

import java.lang.reflect.Field;

public final class SearchViewCustomizer {
    public ImageButton actionButton;
    public ImageView closeButton;
    /**
     * Public so the input filters in this package can build toasts and read strings through it.
     */
    public Context context;
    public EditText searchEditText;
    public LinearLayout searchEditFrame;
    public LinearLayout searchPlate;
    private ImageButton voiceButton;
    private ImageView voiceButtonView;
    private LinearLayout submitArea;
    private SearchView searchView;

    /**
     * The filters are created before any lookup because they only need context. All lookups share
     * one try block, so the first missing private field stops every later step, leaves the
     * remaining fields null and only prints a stack trace.
     */
    public SearchViewCustomizer(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;

        final InputFilter maxLengthFilter = new MaxLengthFilter(this, 100);
        final InputFilter invalidCharacterFilter = new InvalidCharacterFilter(this);

        try {
            Field field;

            // SearchView keeps these views in private fields, so each is read by name after
            // setAccessible. The names must match the fields of the SearchView class in use.
            field = SearchView.class.getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            this.searchPlate = (LinearLayout) field.get(this.searchView);
            // The minimum height comes from a dimension resource, and the float is truncated to
            // whole pixels.
            this.searchPlate.setMinimumHeight(
                    (int) context.getResources().getDimension(R.dimen.search_actionbar_search_field_padding_left));

            field = SearchView.class.getDeclaredField("mSearchEditFrame");
            field.setAccessible(true);
            this.searchEditFrame = (LinearLayout) field.get(this.searchView);

            // The text field is found by the framework id android:id/search_src_text, resolved at
            // run time.
            this.searchEditText = (EditText) this.searchView
                    .findViewById(this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));

            this.searchEditText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // COMPLEX_UNIT_PX is required because getDimension already returns pixels; passing the
            // value as sp would scale it a second time.
            this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.context.getResources().getDimension(R.dimen.search_actionbar_search_view_text_size));
            // Filters run in array order, each on the previous one's output. The length filter
            // first trims an insertion to the room left under 100, then the character filter
            // checks what is left.
            this.searchEditText.setFilters(new InputFilter[]{maxLengthFilter, invalidCharacterFilter});
            this.searchEditText.setSoundEffectsEnabled(false);

            // Hint text with end ellipsis
            CharSequence hintText = this.context.getResources().getText(R.string.string_search);
            TextView hintView = this.searchEditText;
            int densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
            hintView.getTextSize();
            // The hint becomes a SpannableStringBuilder holding the search string after an empty
            // string, with end ellipsizing set on the field.
            SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintBuilder.append("");
            hintBuilder.append(hintText);
            this.searchEditText.setHint(hintBuilder);

            this.searchEditText.setTextColor(Common.getColorCompat(R.color.color_black));
            // Keyboard-specific private options ask the keyboard to turn off emoticon and image
            // input, which the character filter would otherwise reject with a toast.
            this.searchEditText.setPrivateImeOptions("disableEmoticonInput=true;disableImage=true");

            field = SearchView.class.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            this.closeButton = (ImageView) field.get(this.searchView);

            // Read through the same helper that addVoiceButton calls again later to remove the
            // platform voice button.
            this.voiceButtonView = getVoiceButton();

            // submitArea stays null if an earlier lookup failed or the field holds null, and
            // addVoiceButton picks its branch on that.
            field = SearchView.class.getDeclaredField("mSubmitArea");
            field.setAccessible(true);
            this.submitArea = (LinearLayout) field.get(this.searchView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the private mVoiceButton field on every call. A missing field or denied access is
     * thrown to the caller.
     */
    private ImageView getVoiceButton() throws IllegalAccessException, NoSuchFieldException {
        Field field = SearchView.class.getDeclaredField("mVoiceButton");
        field.setAccessible(true);

        return (ImageView) field.get(this.searchView);
    }

    /**
     * Puts a new borderless ImageButton with the voice icon at the exact child index of the view
     * it replaces. It reuses that view's LinearLayout.LayoutParams after resizing them, so the
     * button keeps the old position in the row. The icon and description come from fixed
     * resources. The given listener is attached, and the button is stored in voiceButton and
     * returned.
     */
    public final ImageButton addVoiceButton(int searchbarActionButtonContentDescription, int searchbarActionButtonDrawable,
                                            View.OnClickListener onClickListener) {
        int indexOfVoiceButton;
        LinearLayout.LayoutParams layoutParams;
        ViewGroup viewGroup;

        if (this.submitArea == null) {
            // No submit area: replace the original voice button with a custom voice button.
            viewGroup = (ViewGroup) this.voiceButtonView.getParent();
            // The cast requires the parent of the voice view to be a LinearLayout.
            layoutParams = (LinearLayout.LayoutParams) this.voiceButtonView.getLayoutParams();
            // The index must be found before removeView shifts the children. If the view were
            // absent, the loop would stop at getChildCount and addView would append at the end.
            for (indexOfVoiceButton = 0; indexOfVoiceButton < viewGroup.getChildCount(); indexOfVoiceButton++) {
                if (viewGroup.getChildAt(indexOfVoiceButton) == this.voiceButtonView) {
                    break;
                }
            }
            // Only this branch sets an end margin; the submit-area branch keeps the margins it
            // inherits.
            layoutParams.setMarginEnd((int) this.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_margin_end));
            layoutParams.width = (int) this.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_width);
            layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_height);

            viewGroup.removeView(this.voiceButtonView);
            this.voiceButton = new ImageButton(this.context);
            this.voiceButton.setContentDescription(this.context.getString(R.string.string_voice_input));
            this.voiceButton.setImageResource(R.drawable.search_searchview_voice_material);
            this.voiceButton.setBackground(getSelectableBackground());
            this.voiceButton.setLayoutParams(layoutParams);
            this.voiceButton.setOnClickListener(onClickListener);
            this.voiceButton.setVisibility(View.VISIBLE);
            // Inserting at the saved index puts the button where the removed view was; for
            // example, a view at index 2 of 4 is replaced at index 2.
            viewGroup.addView(this.voiceButton, indexOfVoiceButton);

            return this.voiceButton;
        } else {
            // Submit area found: replace it with a custom voice button and remove the original voice button.
            viewGroup = (ViewGroup) this.submitArea.getParent();
            // The cast requires the parent of the submit area to be a LinearLayout.
            layoutParams = (LinearLayout.LayoutParams) this.submitArea.getLayoutParams();
            for (indexOfVoiceButton = 0; indexOfVoiceButton < viewGroup.getChildCount(); indexOfVoiceButton++) {
                if (viewGroup.getChildAt(indexOfVoiceButton) == this.submitArea) {
                    break;
                }
            }
            layoutParams.width = (int) this.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_width);
            layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_height);

            // The submit area is removed after the index search and before insertion, so the new
            // button takes its slot.
            viewGroup.removeView(this.submitArea);
            this.voiceButton = new ImageButton(this.context);
            this.voiceButton.setContentDescription(this.context.getString(R.string.string_voice_input));
            this.voiceButton.setImageResource(R.drawable.search_searchview_voice_material);
            this.voiceButton.setBackground(getSelectableBackground());
            this.voiceButton.setLayoutParams(layoutParams);
            this.voiceButton.setOnClickListener(onClickListener);
            viewGroup.addView(this.voiceButton, indexOfVoiceButton);

            // The platform voice button is then removed from the same parent. A failed lookup only
            // prints a trace, and the new button is still returned.
            try {
                viewGroup.removeView(getVoiceButton());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return this.voiceButton;
        }
    }

    /**
     * Resolves the theme's borderless selectable background attribute from context. The TypedArray
     * is recycled once the drawable has been read from it.
     */
    public Drawable getSelectableBackground() {
        int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs);
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();

        return background;
    }
}
