package lanrelia.view.object;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

/**
 * ObjectTabHost<br>
 * Custom {@link TabHost}.<br>
 * 
 * @see TabHost
 * 
 * 
 */
public class ObjectTabHost extends TabHost {

    private static final String TAG = ObjectTabHost.class.getSimpleName();

    /**
     * ObjectTabHost<br>
     * 
     * @param context Context
     */
    public ObjectTabHost(Context context) {
        super(context);
    }

    /**
     * ObjectTabHost<br>
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public ObjectTabHost(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ObjectTabHost<br>
     * 
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public ObjectTabHost(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * updateTabTextColors<br>
     * update tab text color depending on the selected tab
     */
    public final void updateTabTextColors() {
        // Colors are only set here; call again whenever the current tab changes.
        final TabWidget tabWidget = this.getTabWidget();

        final int selectedTabIndex = this.getCurrentTab();

        for (int i = 0, count = tabWidget.getTabCount(); i < count; i++) {
            // Each tab indicator must hold a TextView with android.R.id.title; otherwise the cast
            // fails or setTextColor throws NullPointerException.
            final TextView text = (TextView) tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            // If the current tab index matches no tab, every tab gets the normal color.
            if (i == selectedTabIndex) {
                text.setTextColor(Common.getColorCompat(R.color.object_tab_selected));
            } else {
                text.setTextColor(Common.getColorCompat(R.color.object_tab_text));
            }
        }
    }
}
