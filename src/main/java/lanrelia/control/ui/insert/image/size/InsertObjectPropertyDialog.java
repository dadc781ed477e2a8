/*
 * Builds the object property dialog around a tab host whose ARRANGE content comes from
 * ArrangeTabFactory, keeping the editor, size and flags in fields its helper classes read. The
 * constructor sets up the window, onCreate inflates the layout, adds the tab and styles the tab
 * strip, and the first show scrolls the strip back to its start. The controller receives 4 when
 * the content is built and 8 in dismiss, and dismiss commits any width or height field still being
 * edited before closing.
 */
package lanrelia.control.ui.insert.image.size;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.core.TabWidgetCompat;
import com.samsung.android.compat.misc.TabWidgetUtil;
import com.samsung.android.spdfnote.R;

import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.audio.AudioFocusHandler;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.a.resources.Common;
import lanrelia.view.object.ObjectTabHost;

/**
 * Dialog with tabs for editing the properties of an inserted object.
 * Only the arrange tab, backed by {@link SizeInputEditor}, is added.
 * A touch outside the content dismisses the dialog.
 */
public final class InsertObjectPropertyDialog extends Dialog{
    public final Context context;
    /**
     * Tag of the shown tab, set to ARRANGE in onCreate and updated by TabSwitchListener; dismiss
     * commits edits only while it is ARRANGE.
     */
    String currentTab;
    ObjectTabHost tabHost;
    TabWidget tabWidget;
    SizeSource positionProvider;
    final PdfBaseHelper note;
    /**
     * Its pending callbacks and messages are removed at the start of dismiss.
     */
    private ThumbnailHandler handler;
    public LinearLayout rootLayout;
    public SizeInputEditor arrangePanel;
    /**
     * START|TOP gravity makes the window's x and y offsets count from the top-left corner; the
     * field is public, so other classes can change these attributes.
     */
    public WindowManager.LayoutParams windowParams;
    HorizontalScrollView scrollView;
    public static final String TAG_ARRANGE = "ARRANGE";
    /**
     * Hold the object's width and height as written and read through DialogPositionProvider.
     */
    float posX;
    float posY;
    /**
     * Bit flags passed to the editor; ArrangeTabFactory also tests bit 0x2000.
     */
    final int objectFlags;
    final AudioFocusHandler controller;
    /**
     * Limits the strip scroll in show to the first call.
     */
    private boolean firstShow = true;
    private boolean shown = true;
    private boolean scrollPending = false;
    private final ObjectManager documentHolder;
    private final TabHost.TabContentFactory tabContentFactory = new ArrangeTabFactory(this);

    public InsertObjectPropertyDialog(final Context context, final int objectFlags,
            final AudioFocusHandler controller, final ObjectManager documentHolder, final PdfBaseHelper note) {
        super(context);
        this.positionProvider = new DialogPositionProvider(this);
        this.context = context;
        this.objectFlags = objectFlags;
        this.controller = controller;
        this.documentHolder = documentHolder;
        this.note = note;
        // requestWindowFeature must come before content is set, which happens later in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.windowParams = this.getWindow().getAttributes();
        this.windowParams.gravity = Gravity.START | Gravity.TOP;
        this.getWindow().setAttributes(this.windowParams);
        this.setCancelable(true);
        this.handler = new ThumbnailHandler(context, controller);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.insert_object_property_main);
        this.rootLayout = (LinearLayout) this.findViewById(R.id.insert_object_property_main_root);
        this.scrollView = (HorizontalScrollView) this.findViewById(R.id.insert_object_property_main_horizontal);
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        this.tabHost = (ObjectTabHost) this.findViewById(android.R.id.tabhost);
        this.tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
        // A TabHost found by id needs setup before tabs are added.
        this.tabHost.setup();
        this.controller.dispatchFocus(4, null);
        final TabHost.TabSpec spec = this.tabHost.newTabSpec(InsertObjectPropertyDialog.TAG_ARRANGE);
        spec.setIndicator(this.context.getString(R.string.string_arrange));
        spec.setContent(this.tabContentFactory);
        this.tabHost.addTab(spec);
        // Fixed tab widths apply only with four or more tabs; with the single arrange tab n is 1
        // and the widths stay as inflated.
        final int n = this.tabHost.getTabWidget().getChildCount();
        this.currentTab = TAG_ARRANGE;
        if (n >= 4) {
            for (int i = 0; i < n; ++i) {
                this.tabWidget.getChildAt(i).getLayoutParams().width = (int) this.context.getResources().getDimension(R.dimen.insert_object_property_dialog_tab_title_center_width);
            }
        }
        this.tabHost.setOnTabChangedListener(new TabSwitchListener(this));
        final ObjectTabHost tabHost = this.tabHost;
        final TabWidget tabWidget = tabHost.getTabWidget();
        final int tabCount = tabWidget.getTabCount();
        // The compat call is chosen by device class; a NoSuchMethodError where the method is
        // missing is caught and only logged, leaving default drawing.
        try {
            if (!VendorModeConfig.isOldDevice()) {
                if (VendorModeConfig.isNewDevice()) {
                    TabWidgetUtil.setDrawDuringWindowAnimating(tabWidget, true);
                } else {
                    TabWidgetCompat.setDrawDuringWindowAnimating(tabWidget, true);
                }
            }
        }
        catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
        }
        tabWidget.setBackgroundColor(Common.getColorCompat(R.color.color_transparent));
        for (int i = 0; i < tabCount; ++i) {
            final View child = tabWidget.getChildTabViewAt(i);
            child.setPadding(0, 0, 0, 0);
            child.setBackgroundResource(R.drawable.illus_tab_indicator_ripple_material);
        }
        // Text colors are refreshed after the tabs are styled, and again by TabSwitchListener on
        // every change.
        tabHost.updateTabTextColors();
    }

    @Override
    public final void show() {
        this.shown = true;
        super.show();
        // Only the first show posts the strip scroll, 200 ms later, and never in right-to-left
        // layouts.
        if (this.firstShow) {
            this.firstShow = false;
            if (this.scrollView != null && !Common.isRtlLayout(this.context)) {
                this.scrollView.postDelayed(new ScrollHomeRunnable(this), 200L);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(final MotionEvent motionEvent) {
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Any press that no child view consumed dismisses the dialog and
        // is consumed here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.dismiss();
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void hide() {
        super.hide();
    }

    @Override
    public final void dismiss() {
        // Pending handler work is dropped first, before the dialog goes away.
        this.handler.removeCallbacksAndMessages(null);
        if (this.arrangePanel != null && this.currentTab.equals(InsertObjectPropertyDialog.TAG_ARRANGE)) {
            final SizeInputEditor arrangePanel = this.arrangePanel;
            // A field that still has focus is committed before closing: width with index 0, height
            // with index 1; only one of them can hold focus.
            if (arrangePanel.widthEdit.hasFocus()) {
                arrangePanel.commitField(arrangePanel.widthEdit, 0);
            }
            else if (arrangePanel.heightEdit.hasFocus()) {
                arrangePanel.commitField(arrangePanel.heightEdit, 1);
            }
        }
        this.controller.dispatchFocus(8, null);
        super.dismiss();
    }

    /**
     * Closes through Dialog.dismiss directly, skipping this class's dismiss: no handler cleanup,
     * no field commit and no message 8; the argument is not read.
     */
    public final void dismissInternal(final boolean b) {
        super.dismiss();
    }
}
