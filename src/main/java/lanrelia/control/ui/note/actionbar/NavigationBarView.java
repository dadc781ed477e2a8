/*
 * Page-navigation bar of the note editor. It inflates a layout that holds previous and next
 * buttons, current and total page counters and a pin toggle, then turns clicks on them into
 * analytics events and calls on a NavigationBarListener passed to setup. The inner bar starts
 * hidden: setStartMode, setLayoutShow, showLayout and setViewOnTextMode can make it visible, while
 * setLayoutHide or text mode hide it. setStartMode, setLayoutShow and setLayoutHide also switch
 * the controls' clickability, and a separate touchable flag silences onClick as a whole. After
 * release the view references are null, so only the null-checked methods stay callable.
 */
package lanrelia.control.ui.note.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;

public class NavigationBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Picks the Main or ReadOnly analytics screen in onClick; only setStartMode assigns it.
     */
    private boolean mainMode = false;
    public Context context;

    private ImageButton spenOnlyModeButton;
    public RelativeLayout navigationBar;
    public Button prevPageButton, nextPageButton;
    public TextView currentPageCountView, totalPageCountView;
    public AnimationSet hideUpAnimation, hideLeftAnimation, showUpAnimation;

    public boolean hidePending = false;

    /**
     * onClick checks this first. When false, every click is dropped, while the controls' clickable
     * states stay as they are.
     */
    private boolean touchable = true;
    NavigationBarListener listener;

    private ToggleButton pinModeButton;
    /**
     * Starts true. initPinButton unchecks the toggle only when this is false, and
     * PinModeCheckListener rewrites it on every toggle.
     */
    Boolean pinned = true;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initView calls initPinButton.
     */
    private final CompoundButton.OnCheckedChangeListener pinCheckListener = new PinModeCheckListener(this);

    public NavigationBarView(Context context) {
        super(context);
        initView(context);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // null check below passes whenever inflation succeeds.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.note_navibar_view, this);

        if (view != null) {
            // The pin state is applied before the check listener is attached, so an initial false
            // unchecks the toggle without logging an event or notifying a listener.
            initPinButton();
            navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
            currentPageCountView = (TextView) navigationBar.findViewById(R.id.navigation_bar_current_page_count);
            totalPageCountView = (TextView) navigationBar.findViewById(R.id.navigation_bar_total_page_count);
            prevPageButton = (Button) navigationBar.findViewById(R.id.navigation_bar_prev_page);
            nextPageButton = (Button) navigationBar.findViewById(R.id.navigation_bar_next_page);

            prevPageButton.setOnClickListener(this);
            nextPageButton.setOnClickListener(this);
            currentPageCountView.setOnClickListener(this);
            totalPageCountView.setOnClickListener(this);

            navigationBar.setOnHoverListener(new NavigationBarHoverListener(this));

            // The bar starts GONE, which is the state setLayoutShow needs in order to play its
            // show animation the first time.
            navigationBar.setVisibility(GONE);
            showUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                    this.context, R.anim.note_navibar_show_up);
            hideUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                    this.context, R.anim.note_navibar_hide_up);
            hideLeftAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                    this.context, R.anim.note_navibar_hide_left);

            // animationListener is declared at the end of the class, but as a field initialiser it
            // is already set by this point.
            hideLeftAnimation.setAnimationListener(animationListener);
        }
    }

    public void setup(NavigationBarListener listener) {
        this.listener = listener;
    }

    /**
     * current is zero-based and shown one-based, while total is shown as given: current 0 and
     * total 12 display "1" and "12". Each counter's content description joins its page text with
     * the label of the action a click on it triggers.
     */
    public final void updatePageCount(int current, int total) {
        currentPageCountView.setText(String.format("%d", current + 1));
        currentPageCountView.setContentDescription(String.format(context.getString(R.string.string_p1ss_page), current + 1)
                + ", " + context.getString(R.string.string_dialog_go_to_page));
        totalPageCountView.setText(String.format("%d", total));
        totalPageCountView.setContentDescription(String.format(context.getString(R.string.string_p2ss_pages), total)
                + ", " + context.getString(R.string.string_manage_pages));
    }

    /**
     * Shows the bar without animation and re-enables its controls, then records whether later
     * clicks log Main or ReadOnly events.
     */
    public void setStartMode(boolean isMain) {
        navigationBar.setVisibility(VISIBLE);
        setCountEnable(true);

        if (Common.isSpenFeatureEnabled()) {
        }
        refreshSPenOnlyMode();

        if (isMain) {
            mainMode = true;
        } else {
            mainMode = false;
        }
        hidePending = false;
    }

    /**
     * Note Editor에서 body 노출 시 layout visible
     */
    public void setLayoutShow(boolean forceShowSpenMode) {
        // Only a hidden bar is animated in, so repeated calls do not restart the animation;
        // re-enabling the controls pairs with setLayoutHide disabling them.
        if (navigationBar.getVisibility() == GONE) {
            navigationBar.startAnimation(showUpAnimation);
            navigationBar.setVisibility(VISIBLE);
            setCountEnable(true);
        }
        // S Pen only mode button state update
        if (Common.isSpenFeatureEnabled()) {
            refreshSPenOnlyMode();
        }
    }

    public final void initPinButton() {
        Log.d("NavigationBarView", "initPinButton");
        pinModeButton = (ToggleButton) this.findViewById(R.id.pin_mode_button);

        if (!pinned) {
            pinModeButton.setChecked(false);
        }

        pinModeButton.setOnCheckedChangeListener(pinCheckListener);
    }

    /**
     * Note Editor에서 body 미노출 시 layout hidden
     */
    public void setLayoutHide(boolean isSdkUpdate) {
        // Mirrors setLayoutShow: only a visible bar is animated out, and its controls stop
        // accepting clicks while it is hidden.
        if (navigationBar.getVisibility() == VISIBLE) {
            navigationBar.startAnimation(hideUpAnimation);
            navigationBar.setVisibility(GONE);
            setCountEnable(false);
        }
        if (!isSdkUpdate) {
            if (Common.isSpenFeatureEnabled()) {
                refreshSPenOnlyMode();
            }
        }
    }


    /**
     * Brings the bar back through showLayout, which, unlike setLayoutShow, leaves the controls'
     * clickability as it is.
     */
    public final void reset() {
        refreshSPenOnlyMode();
        hidePending = false;
        showLayout();
    }

    /**
     * Sets the bar visible before starting the show animation; a bar that is already visible is
     * left untouched.
     */
    final void showLayout() {
        if (navigationBar.getVisibility() != VISIBLE) {
            navigationBar.setVisibility(VISIBLE);
            navigationBar.startAnimation(showUpAnimation);
        }
    }

    /**
     * Affects only the two page buttons and tolerates their absence after release, whereas
     * setCountEnable covers all four controls and needs them present.
     */
    public void setPageNaviButtonClickable(boolean clickable) {
        Logger.logInfo("NavigationBarView", "setPageNaviButtonClickable %s", clickable);

        if (prevPageButton != null) {
            prevPageButton.setClickable(clickable);
        }

        if (nextPageButton != null) {
            nextPageButton.setClickable(clickable);
        }
    }

    public void setCountEnable(boolean b) {
        prevPageButton.setClickable(b);
        nextPageButton.setClickable(b);
        currentPageCountView.setClickable(b);
        totalPageCountView.setClickable(b);

        // Clearing the pressed state keeps a control that was pressed when the bar changed state
        // from staying drawn as pressed.
        prevPageButton.setPressed(false);
        nextPageButton.setPressed(false);
        currentPageCountView.setPressed(false);
        totalPageCountView.setPressed(false);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    boolean getTouchable() {
        return touchable;
    }

    @Override
    public void onClick(View v) {

        if (!getTouchable()) {
            return;
        }

        Resources resources = getResources();

        // Each branch logs its event and then calls the listener, which must have been passed to
        // setup or the call throws NullPointerException. The booleans returned by onPreviousPage
        // and onNextPage are not used.
        if (v == prevPageButton) {
            if (mainMode) {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_PreviousPage));
            } else {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_ReadOnly),
                        resources.getString(R.string.event_Annotation_ReadOnly_PreviousPage));
            }
            listener.onPreviousPage();
        } else if (v == nextPageButton) {
            if (mainMode) {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_NextPage));
            } else {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_ReadOnly),
                        resources.getString(R.string.event_Annotation_ReadOnly_NextPage));
            }
            listener.onNextPage();
        } else if (v == currentPageCountView) {
            // The current-page counter always logs under the Main screen, whatever mainMode holds.
            SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_Main),
                    resources.getString(R.string.event_Annotation_Main_GoToPage));
            listener.goToPage();
        } else if (v == totalPageCountView) {
            if (mainMode) {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_ManagePages));
            } else {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_ReadOnly),
                        resources.getString(R.string.event_Annotation_ReadOnly_ManagePages));
            }
            listener.onManagePages();
        }
    }

    private void refreshSPenOnlyMode() {
        if (Common.isSpenFeatureEnabled()) {
            if (spenOnlyModeButton == null) {
                return;
            }
        }
    }

    /**
     * Detaches the click and animation listeners and drops the view references. Afterwards
     * updatePageCount or setCountEnable would fail on null fields, while
     * setPageNaviButtonClickable and setViewOnTextMode check for null.
     */
    public final void release() {
        if (this.prevPageButton != null) {
            prevPageButton.setOnClickListener(null);
        }

        if (this.nextPageButton != null) {
            nextPageButton.setOnClickListener(null);
        }

        if (this.spenOnlyModeButton != null) {
            spenOnlyModeButton.setOnClickListener(null);
        }

        if (this.currentPageCountView != null) {
            currentPageCountView.setOnClickListener(null);
        }

        if (this.totalPageCountView != null) {
            totalPageCountView.setOnClickListener(null);
        }

        if (this.hideLeftAnimation != null) {
            hideLeftAnimation.setAnimationListener(null);
        }

        this.prevPageButton = null;
        this.nextPageButton = null;
        this.spenOnlyModeButton = null;
        this.currentPageCountView = null;
        this.totalPageCountView = null;
        this.hideLeftAnimation = null;

        if (this.navigationBar != null) {
            // Clearing the attached animation before dropping the reference leaves the bar holding
            // no show or hide animation.
            this.navigationBar.setAnimation(null);
            this.navigationBar = null;
        }
    }

    public void setViewOnEraseMode(boolean isDragErase){
        if (!isDragErase) {
            refreshSPenOnlyMode();
        }
    }

    /**
     * Switches visibility directly, with no animation and no change to clickability.
     */
    public void setViewOnTextMode(boolean isTextMode) {
        if (navigationBar != null) {
            navigationBar.setVisibility(isTextMode ? GONE : VISIBLE);
        }
    }

    /**
     * Returns the whole inner bar layout, not only the counter views.
     */
    public View getPageCountView() {
        return navigationBar;
    }

    public ImageButton getBtnSPenOnlyMode() {
        return spenOnlyModeButton;
    }

    public ToggleButton getPinPageBtn() {
        return pinModeButton;
    }

    /**
     * Attached to the hide-left animation in initView and detached from it in release.
     */
    public final Animation.AnimationListener animationListener = new NavigationBarAnimationListener(this);

}
