/*
 * Draws the note editor's vertical and horizontal panning bars, decides whether each one shows,
 * and sets how far above the bottom each sits. setInit supplies the document, object manager and
 * drawing surface. showPanningBar then compares the surface size (or, in a non-scaled
 * multi-window, the display size) with the page size times the zoom ratio, and shows a bar only
 * along an axis where the zoomed page is larger. Bottom margins come from dimension resources or
 * from fixed pixel values, chosen by screen size, desktop mode, text mode and zoom-pad state.
 * Touches on both bars go to one PanningTouchListener built with this view.
 */
package lanrelia.control.ui.note.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.spdfnote.R;

import java.math.BigDecimal;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.control.ui.note.NoteContext;

/**
 * 노트편집 패닝바 View
 */
public class PanningBarView extends LinearLayout {
    /**
     * Package-visible, like noteModel and spenSurfaceView, so other classes in this package can
     * reach the editor state this view holds.
     */
    NoteContext editorContext;

    PdfBaseHelper noteModel;

    private final Activity activity;
    private LinearLayout verticalBar, horizontalBar;
    private ObjectManager viewState;
    SpenSurfaceView spenSurfaceView;

    private int zoomPadBottomMargin = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public PanningBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the view to be created with an Activity context; any other context
        // throws ClassCastException here.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.note_panningbar_view, this);

        this.verticalBar = (LinearLayout) findViewById(R.id.VerticalPanningBar);
        this.horizontalBar = (LinearLayout) findViewById(R.id.HorizontalPanningBar);

        this.verticalBar.setOnTouchListener(touchListener);
        this.horizontalBar.setOnTouchListener(touchListener);
    }

    /**
     * A null context clears the document and object manager but keeps editorContext and any
     * surface view from an earlier call.
     */
    public void setInit(NoteContext noteContext) {
        if (noteContext != null) {
            this.editorContext = noteContext;
            this.noteModel = editorContext.getNoteDocument();
            this.viewState = noteContext.getObjectManager();
            if (this.noteModel != null) {
                // Margins are reset to their zoom-pad-off values only when a document exists.
                resetZoomPad();
            }

            // The surface view is captured once; later setInit calls keep the first one.
            if (this.spenSurfaceView == null) {
                this.spenSurfaceView = editorContext.getNoteCanvas().surfaceView;
                Log.d("PanningBarView", "setInit mSpenSurfaceView w " + spenSurfaceView.getWidth() + ", h :" + spenSurfaceView.getHeight());
            }
        } else {
            this.noteModel = null;
            this.viewState = null;
        }
    }

    public final void showPanningBar() {
        Log.d("PanningBarView", "showPanningBarView ");
        // Without a document the bars' visibility is left as it was, though the desktop-mode
        // margins below are still applied.
        if (this.noteModel != null) {
            if (this.noteModel.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                this.hidePanningBar();
            } else {
                int vResult;
                int hResult;
                // In a multi-window that is not scaled, the display's metrics give the view size;
                // otherwise the drawing surface's size is used.
                if (MultiWindowUtils.isInMultiWindow((Activity) this.getContext()) && !MultiWindowUtils.isScaledWindow(false, (Activity) this.getContext())) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    Display display = ((Activity) this.getContext()).getWindowManager().getDefaultDisplay();
                    display.getMetrics(outMetrics);
                    this.viewHeight = outMetrics.heightPixels;
                    this.viewWidth = outMetrics.widthPixels;
                    // A bar shows when the zoomed page exceeds the view along its axis. View
                    // height 2000, page height 1800 and zoom 1.2 give 2160, which is more than
                    // 2000, so the vertical bar becomes VISIBLE.
                    vResult = this.viewHeight < this.noteModel.getPageHeight() * this.noteModel.getZoomRatio() ? View.VISIBLE : View.GONE;
                    hResult = this.viewWidth < this.noteModel.getPageWidth() * this.noteModel.getZoomRatio() ? View.VISIBLE : View.GONE;
                } else {
                    this.viewHeight = spenSurfaceView.getHeight();
                    this.viewWidth = spenSurfaceView.getWidth();
                    if (Common.isXLargeScreen()) {
                        // zoom 비율을 소수점 둘째 자리까지 버림
                        float zoomM = (float) Double.parseDouble(new BigDecimal(this.noteModel.getZoomRatio()).setScale(2, BigDecimal.ROUND_DOWN).toString());
                        vResult = this.viewHeight < this.noteModel.getPageHeight() * zoomM ? View.VISIBLE : View.GONE;
                        hResult = this.viewWidth < this.noteModel.getPageWidth() * zoomM ? View.VISIBLE : View.GONE;
                    } else {

                        // Flooring the ratio times 100 truncates in the same way: 1.237 gives
                        // 123.7, floored to 123, then 1.23. The vertical test below uses the
                        // untruncated ratio, and only the horizontal test uses this value.
                        double zoomRatio = Math.floor(this.noteModel.getZoomRatio() * 100) / 100.0;
                        Logger.logDebug("PanningBarView", "showPanningBarView [zoomRatio] " + zoomRatio);
                        Logger.logDebug("PanningBarView", "showPanningBarView [mNote.getZoomRatio()] " + this.noteModel.getZoomRatio());
                        Logger.logDebug("PanningBarView", "showPanningBarView [mNote.getCurrentPageHeight()] " + this.noteModel.getPageHeight());
                        vResult = this.viewHeight < this.noteModel.getPageHeight() * this.noteModel.getZoomRatio() ? View.VISIBLE : View.GONE;
                        hResult = this.viewWidth < this.noteModel.getPageWidth() * zoomRatio ? View.VISIBLE : View.GONE;
                    }
                }

                this.verticalBar.setVisibility(vResult);
                this.horizontalBar.setVisibility(hResult != View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }

        // Desktop mode reapplies the resource margins on every call, independent of the visibility
        // result.
        if (Common.isDesktopModeEnabled(activity)) {
            RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) this.horizontalBar.getLayoutParams();
            horizontalParams.bottomMargin = this.activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.note_panningbar_horizontal_margin_bottom);
            this.horizontalBar.setLayoutParams(horizontalParams);

            RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) this.verticalBar.getLayoutParams();
            verticalParams.bottomMargin = this.activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.note_panningbar_vertical_margin_bottom);
            this.verticalBar.setLayoutParams(verticalParams);
        }
    }

    private void resetZoomPad() {
        setViewOnZoomPad(false);
    }

    public final void hidePanningBar() {
        this.verticalBar.setVisibility(View.GONE);
        this.horizontalBar.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Margins are recomputed before the superclass handles the new configuration. The
        // zoom-pad-off path does not read the document, so this also runs before setInit.
        resetZoomPad();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Without the zoom pad, small screens use dimension resources. Large screens use them only in
     * desktop mode and fixed pixel margins otherwise.
     */
    private void setViewOnZoomPad(boolean isZoomPadOn) {
        RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) this.horizontalBar.getLayoutParams();
        RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) this.verticalBar.getLayoutParams();
        if (isZoomPadOn) {
            // The zoom-pad margin is computed only for a landscape page in a portrait
            // configuration, and only while it is still zero, so the first value is kept. For
            // example, page width 2500 on a non-extra-large screen gives 2500 - 1915 = 585.
            if (this.noteModel.isLandscape()
                    && this.zoomPadBottomMargin == 0
                    && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                int marginFoldUnfold = Common.isXLargeScreen() ? 2086 : 1915;
                this.zoomPadBottomMargin = this.noteModel.getPageWidth() - marginFoldUnfold;
            }
            // With the zoom pad on, only a landscape page moves the horizontal bar, and the
            // vertical bar keeps its margin.
            if (this.noteModel.isLandscape()) {
                horizontalParams.bottomMargin = this.zoomPadBottomMargin;
            }
        } else if (!Common.isXLargeScreen()) {
            horizontalParams.bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.note_panningbar_horizontal_margin_bottom);
            verticalParams.bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.note_panningbar_vertical_margin_bottom);
        } else if (Common.isDesktopModeEnabled(activity)) {
            horizontalParams.bottomMargin = this.activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.note_panningbar_horizontal_margin_bottom);
            verticalParams.bottomMargin = this.activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.note_panningbar_vertical_margin_bottom);
        } else {
            horizontalParams.bottomMargin = 142;
            verticalParams.bottomMargin = 207;
        }
        // The margins take effect only once the params are written back to the bars.
        this.horizontalBar.setLayoutParams(horizontalParams);
        this.verticalBar.setLayoutParams(verticalParams);
    }

    /**
     * Text mode uses fixed pixel margins that differ for large screens. Leaving text mode restores the
     * keypad-hidden resources on small screens.
     */
    public void setViewOnTextMode(boolean isTextMode) {
        RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) this.horizontalBar.getLayoutParams();
        RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) this.verticalBar.getLayoutParams();
        if (isTextMode) {
            if (!Common.isXLargeScreen()) {
                horizontalParams.bottomMargin = 49;
                verticalParams.bottomMargin = 124;
            } else {
                horizontalParams.bottomMargin = 50;
                verticalParams.bottomMargin = 130;
            }
        } else if (!Common.isXLargeScreen()) {
            horizontalParams.bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.note_panningbar_horizontal_margin_bottom_keypad_hide);
            verticalParams.bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.note_panningbar_vertical_margin_bottom_keypad_hide);
        } else {
            horizontalParams.bottomMargin = 144;
            verticalParams.bottomMargin = 207;
        }
        this.horizontalBar.setLayoutParams(horizontalParams);
        this.verticalBar.setLayoutParams(verticalParams);
    }

    private final View.OnTouchListener touchListener = new PanningTouchListener(this);

    /**
     * Start at -1 and are never written in this class; package visibility leaves them reachable
     * from other classes in this package.
     */
    int savedStylusAction = -1;
    int savedFingerAction = -1;
    int savedMouseAction = -1;
}
