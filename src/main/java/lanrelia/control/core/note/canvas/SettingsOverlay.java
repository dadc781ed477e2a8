/*
 * Frame layout that keeps pen, remover and text setting panels in step with a pen surface view and
 * a manager holding the app's stored settings. The constructor builds the manager, hooks its
 * pen-list updates back into setPenInfoList, and pushes every stored setting to the surface on the
 * main thread. Setters copy incoming info into a panel only when that panel exists, while the
 * position methods read each panel's layout margins to track whether it is anchored and where its
 * indicator points. Helper listener classes feed panel visibility into setContextMenu, which
 * reports it to the registered SettingViewInterface.
 */
package lanrelia.control.core.note.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenInfoSelector;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;
import com.samsung.android.spdfnote.R;
import lanrelia.a.resources.Common;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public final class SettingsOverlay extends FrameLayout {
    /**
     * Every pen method except getPenInfo and getSpenSettingPenLayout returns early while this is
     * null.
     */
    public SpenSettingPenInfoSelector penLayout;
    public SpenSettingRemoverLayout removerLayout;
    /**
     * Set from the pen panel's layout margins by the three position methods and cleared when the
     * margins reach the values each method checks for release.
     */
    public boolean penAnchored = false;
    private boolean textAnchored = false;
    public boolean removerAnchored = false;
    /**
     * Remembers that a VISIBLE change was reported, so a GONE is forwarded once and only after a
     * VISIBLE.
     */
    private boolean contextMenuShown = false;
    SpenSurfaceView surfaceView;
    /**
     * Holds the stored pen, remover, text and selection settings plus the selected indices read by
     * the getters and refreshSettingViews.
     */
    public SettingViewInfoManager settings;
    AnimationSet animationSet;
    /**
     * Opened and edited only in setPenInfo, when a fallback pen is stored.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    SpenSettingTextLayout textLayout;
    SettingViewInterface viewListener;
    /**
     * Written by SpuitListener to mirror the spuit view's visibility.
     */
    boolean spuitVisible = false;
    String currentTag = "";
    Context context;
    /**
     * setContextMenu does nothing while this listener is null, and SpuitListener calls it on every
     * spuit visibility change.
     */
    public final void setSettingViewInterface(SettingViewInterface in) {
        this.viewListener = in;
    }

    /**
     * The scale is the screen's shorter side divided by an integer resource, computed in float
     * because the cast applies before the division; a 1600-pixel short side over a resource value
     * of 800 gives 2.0.
     */
    public SettingsOverlay(Context ctx, SpenSurfaceView view) {
        super(ctx);
        context = ctx;
        this.surfaceView = view;
        Point screen = Common.getScreenSize(ctx);
        float scale = (float) Math.min(screen.x, screen.y) / getResources().getInteger(R.integer.insert_object_textbox_default_fontPointPixel);
        settings = new SettingViewInfoManager(ctx, scale);
        // Lets a pen-list change reported by the manager reach setPenInfoList and so the pen
        // panel.
        settings.listener = new PenListenerAdapter(this);
        // refreshSettingViews touches the surface view, and Android views must be used on the main
        // thread, so callers on other threads post it to the main looper instead of running it
        // now.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshSettingViews();
        } else {
            new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
        }
    }
        /**
         * Shows info in the pen panel when one exists. Info the panel rejects is replaced by a
         * fountain-pen fallback that is also saved to preferences, the surface and the manager;
         * accepted info goes through copyPenInfo. In both cases the panel ends with target.
         */
        public final void setPenInfo (SpenSettingUIPenInfo info){
            if (this.penLayout != null) {
                SpenSettingUIPenInfo target;
                if (!this.penLayout.isValidPenInfo(info)) {
                    SettingViewInfoManager sm = this.settings;

                    // These defaults, size 10, the manager's default colour and size level 25,
                    // stay only when penInfoList has no fountain-pen entry.
                    target = new SpenSettingUIPenInfo();
                    ArrayList<SpenSettingUIPenInfo> list = sm.penInfoList;
                    target.name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
                    target.size = 10.0F;
                    target.color = sm.defaultPenColor;
                    target.sizeLevel = 25;

                    // The first entry with the fountain-pen name supplies size, colour and level;
                    // break stops there, so later entries with the same name are ignored.
                    for (SpenSettingUIPenInfo temp : list) {
                        if (temp.name.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
                            target.size = temp.size;
                            target.color = temp.color;
                            target.sizeLevel = temp.sizeLevel;
                            break;
                        }
                    }

                    // Store the fallback pen as the last used pen
                    this.prefs = this.getContext().getSharedPreferences("note_activity_preference", 0);
                    this.prefsEditor = this.prefs.edit();
                    this.prefsEditor.putInt("note_last_pen_color", target.color);
                    this.prefsEditor.putFloat("note_last_pen_size", target.size);
                    this.prefsEditor.putString("note_last_pen_name", target.name);
                    this.prefsEditor.putInt("note_last_pen_sizelevel", target.sizeLevel);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so this UI call does not block.
                    this.prefsEditor.apply();
                    // Pushing the fallback to the surface and the manager as well as the panel
                    // keeps all three on the same pen.
                    this.surfaceView.setPenSettingInfo(target);
                    this.settings.updatePenInfo(target);
                } else {
                    target = SettingViewInfoManager.copyPenInfo(info);
                }

                this.penLayout.setInfo(target);
            }
        }

        /**
         * Replaces the pen panel's list with a copy of the given list; nothing happens while
         * penLayout is null.
         */
        final void setPenInfoList ( ArrayList < SpenSettingUIPenInfo > list){
            if (this.penLayout != null) {
                ArrayList<String> names = new ArrayList<>();
                names.add("com.samsung.android.sdk.pen.pen.preload.FountainPen");
                names.add("com.samsung.android.sdk.pen.pen.preload.ObliquePen");
                names.add("com.samsung.android.sdk.pen.pen.preload.InkPen");
                names.add("com.samsung.android.sdk.pen.pen.preload.Pencil2");
                names.add("com.samsung.android.sdk.pen.pen.preload.Marker");
                names.add("com.samsung.android.sdk.pen.pen.preload.BrushPen");
                this.penLayout.setPenInfoList(SettingViewInfoManager.copyPenInfoList(list));
            }
        }

        /**
         * Unlike setPenInfo, this reads penLayout without a null check, so the panel must exist
         * before calling.
         */
        public final SpenSettingUIPenInfo getPenInfo () {
            return SettingViewInfoManager.copyPenInfo(this.penLayout.getInfo());
        }

        /**
         * Sends info to the manager only; neither the panel nor the surface is updated here.
         */
        public final void applyPenInfo (SpenSettingUIPenInfo info){
            this.settings.updatePenInfo(info);
        }

        /**
         * Returns the manager's entry for the selected pen index, which can differ from what the
         * panel currently shows.
         */
        public final SpenSettingUIPenInfo getCurrentAppPenInfo () {
            return this.settings.getPenInfo(this.settings.selectedPenIndex);
        }

        public final SpenSettingPenInfoSelector getSpenSettingPenLayout () {
            return this.penLayout;
        }

        /**
         * Ignored unless both textLayout and settings are non-null.
         */
        public final void setTextInfo (SpenSettingTextInfo info){
            if (textLayout != null && this.settings != null) {
                this.textLayout.setInfo(SettingViewInfoManager.copyTextInfo(info));
            }
        }

        /**
         * Requires textLayout to be non-null.
         */
        public final SpenSettingTextInfo getTextInfo () {
            return SettingViewInfoManager.copyTextInfo(this.textLayout.getInfo());
        }

        /**
         * Returns the manager's textInfo field itself, without the copyTextInfo step used by
         * getTextInfo.
         */
        public final SpenSettingTextInfo getCurrentAppTextInfo () {
            return this.settings.textInfo;
        }

        /**
         * Ignored while removerLayout is null, as is setRemoverInfoList below.
         */
        final void setRemoverInfo (SpenSettingRemoverInfo info){
            if (this.removerLayout != null) {
                this.removerLayout.setInfo(SettingViewInfoManager.copyRemoverInfo(info));
            }
        }

        final void setRemoverInfoList (SpenSettingRemoverInfo[] list){
            if (this.removerLayout != null) {
                this.removerLayout.setRemoverInfoList(SettingViewInfoManager.copyRemoverInfos(list));
            }
        }

        /**
         * Requires removerLayout to be non-null.
         */
        public final SpenSettingRemoverInfo getRemoverInfo () {
            return SettingViewInfoManager.copyRemoverInfo(this.removerLayout.getInfo());
        }

        /**
         * Indexes removerInfos by removerIndex; an index outside the array throws
         * ArrayIndexOutOfBoundsException.
         */
        public final SpenSettingRemoverInfo getCurrentAppRemoverInfo () {
            SettingViewInfoManager manager = this.settings;
            int index = this.settings.removerIndex;
            return manager.removerInfos[index];
        }

        public final SpenSettingRemoverLayout getSpenSettingRemoverLayout () {
            return this.removerLayout;
        }

        /**
         * The listener is dropped, not kept for later, if the remover panel does not exist yet.
         */
        public final void setRemoverListener (SpenSettingRemoverLayout.EventListener listener){
            if (this.removerLayout != null) {
                this.removerLayout.setRemoverListener(listener);
            }
        }

        /**
         * Pen mode hides the text and remover panels and remover mode hides the pen panel; 8 is
         * View.GONE, so hidden panels take no layout space. Other modes change nothing because the
         * switch has no default.
         */
        void applyVisibility (SettingViewMode mode){
            switch (mode) {
                case SETTING_VIEW_MODE_PEN:
                    if (this.textLayout != null) {
                        this.textLayout.setVisibility(8);
                    }

                    if (this.removerLayout != null) {
                        this.removerLayout.setVisibility(8);
                    }
                    break;
                case SETTING_VIEW_MODE_REMOVER:
                    if (this.penLayout != null) {
                        this.penLayout.setVisibility(8);
                    }
            }

        }

        /**
         * Sends every stored setting to the surface view. Non-selected pens and removers go first
         * and the selected one of each kind last, so it is the last setting the surface receives;
         * with three pens and selectedPenIndex 1, pens 0 and 2 go in the loop and pen 1
         * afterwards. Text and selection info follow.
         */
        public final void refreshSettingViews () {
            ArrayList<SpenSettingUIPenInfo> list = SettingViewInfoManager.copyPenInfoList(this.settings.penInfoList);
            int listSize = list.size();

            int removerInfoIndex;
            for (removerInfoIndex = 0; removerInfoIndex < listSize; ++removerInfoIndex) {
                if (removerInfoIndex != this.settings.selectedPenIndex) {
                    this.surfaceView.setPenSettingInfo(list.get(removerInfoIndex));
                }
            }

            // The remover loop is fixed at two entries, so removerInfos must hold at least two or
            // this throws.
            for (removerInfoIndex = 0; removerInfoIndex < 2; ++removerInfoIndex) {
                if (removerInfoIndex != this.settings.removerIndex) {
                    this.surfaceView.setRemoverSettingInfo(SettingViewInfoManager.copyRemoverInfo(this.settings.removerInfos[removerInfoIndex]));
                }
            }

            this.surfaceView.setPenSettingInfo(this.settings.getPenInfo(this.settings.selectedPenIndex));
            this.surfaceView.setTextSettingInfo(this.settings.textInfo);
            SpenSurfaceView surfaceView = this.surfaceView;
            SettingViewInfoManager settings = this.settings;
            int index = this.settings.removerIndex;
            surfaceView.setRemoverSettingInfo(settings.removerInfos[index]);
            this.surfaceView.setSelectionSettingInfo(this.settings.selectionInfo);
        }

        /**
         * Updates the anchored flag of the panel for mode from its margins: nonzero top and left
         * margins set it, and both margins at zero clear a set flag. Only the text panel also
         * moves its indicator, to -1 when anchored or to x otherwise, and is placed at 0,0 when
         * not anchored with a zero right margin; x is unused for pen and remover.
         */
        public final void adjustIndicator (SettingViewMode mode, int x){
            FrameLayout.LayoutParams lp;
            switch (mode) {
                case SETTING_VIEW_MODE_PEN:
                    if (this.penLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.penLayout.getLayoutParams();
                        if (lp.topMargin != 0 && lp.leftMargin != 0) {
                            this.penAnchored = true;
                        } else if (lp.topMargin == 0 && lp.leftMargin == 0 && this.penAnchored) {
                            this.penAnchored = false;
                        } else if (lp.rightMargin == 0 && !this.penAnchored) {
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_REMOVER:
                    if (this.removerLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.removerLayout.getLayoutParams();
                        if (lp.topMargin != 0 && lp.leftMargin != 0) {
                            this.removerAnchored = true;
                        } else if (lp.topMargin == 0 && lp.leftMargin == 0 && this.removerAnchored) {
                            this.removerAnchored = false;
                        } else if (lp.rightMargin == 0 && !this.removerAnchored) {
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_TEXT:
                    if (this.textLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.textLayout.getLayoutParams();
                        if (lp.topMargin != 0 && lp.leftMargin != 0) {
                            this.textLayout.setIndicatorPosition(-1);
                            this.textAnchored = true;
                        } else if (lp.topMargin == 0 && lp.leftMargin == 0 && this.textAnchored) {
                            this.textLayout.setIndicatorPosition(x);
                            this.textAnchored = false;
                        } else if (lp.rightMargin == 0 && !this.textAnchored) {
                            this.textLayout.setIndicatorPosition(x);
                            this.textLayout.setPosition(0, 0);
                        }
                    }
            }

        }

        /**
         * Here a nonzero top margin alone marks a panel anchored, and it is released only when its
         * left margin sits at the parent's right edge, parentWidth minus lp.width. lp.width must
         * be a pixel size for this arithmetic rather than a MATCH_PARENT or WRAP_CONTENT constant.
         * A negative top margin is clamped to 0 at the end of each case.
         */
        final void updateLayoutPosition (SettingViewMode mode, int indicatorPos){
            FrameLayout.LayoutParams lp;
            View parent;
            int parentWidth;
            int layoutWidth;
            switch (mode) {

                case SETTING_VIEW_MODE_PEN:
                    if (this.penLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.penLayout.getLayoutParams();
                        parent = (View) this.penLayout.getParent();
                        parentWidth = parent.getWidth();
                        layoutWidth = lp.width;
                        if (lp.topMargin != 0) {
                            this.penAnchored = true;
                        } else if (this.penAnchored) {
                            if (parentWidth - layoutWidth == lp.leftMargin) {
                                this.penAnchored = false;
                            }
                        } else {
                            this.penLayout.getX();
                        }

                        if (lp.topMargin < 0) {
                            lp.topMargin = 0;
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_REMOVER:
                    if (this.removerLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.removerLayout.getLayoutParams();
                        parent = (View) this.removerLayout.getParent();
                        parentWidth = parent.getWidth();
                        layoutWidth = lp.width;
                        if (lp.topMargin != 0) {
                            this.removerAnchored = true;
                        } else if (this.removerAnchored) {
                            // The remover and text checks allow a 2-pixel offset: with parent
                            // width 1000 and lp.width 400 they release at leftMargin 598, while
                            // the pen check needs exactly 600.
                            if (parentWidth - layoutWidth == lp.leftMargin + 2) {
                                this.removerAnchored = false;
                            }
                        } else {
                            this.removerLayout.getX();
                        }

                        if (lp.topMargin < 0) {
                            lp.topMargin = 0;
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_TEXT:
                    if (this.textLayout != null) {
                        lp = (FrameLayout.LayoutParams) this.textLayout.getLayoutParams();
                        parent = (View) this.textLayout.getParent();
                        parentWidth = parent.getWidth();
                        layoutWidth = lp.width;
                        // Right-aligned x for the text panel, floored at 0 when the panel is wider
                        // than its parent: parent 300 and width 400 give 0.
                        int targetXPos = parentWidth - layoutWidth;
                        if (targetXPos < 0) {
                            targetXPos = 0;
                        }

                        if (lp.topMargin != 0) {
                            this.textLayout.setIndicatorPosition(-1);
                            this.textAnchored = true;
                        } else {
                            int xPos;
                            if (this.textAnchored) {
                                if (parentWidth - layoutWidth == lp.leftMargin + 2) {
                                    // The indicator is measured from the panel's right side: width
                                    // 400 and indicatorPos 50 put it at 350.
                                    this.textLayout.setIndicatorPosition(layoutWidth - indicatorPos);
                                    this.textLayout.setPosition(targetXPos, 0);
                                    this.textAnchored = false;
                                }
                            } else {
                                // A non-anchored text panel is moved only when its current x
                                // differs from the target, so an already aligned panel is left
                                // alone.
                                xPos = (int) this.textLayout.getX();
                                if (xPos != targetXPos) {
                                    this.textLayout.setIndicatorPosition(layoutWidth - indicatorPos);
                                    this.textLayout.setPosition(targetXPos, 0);
                                }
                            }
                        }

                        if (lp.topMargin < 0) {
                            lp.topMargin = 0;
                        }
                    }
                    break;

            }

        }

        /**
         * Places the text panel beside the toolbar; for pen and remover it only updates the
         * anchored flags, with the same margin tests as adjustIndicator. The toolbar offset comes
         * from a dimension resource, or is 0 when Common reports WQXGA landscape.
         */
        public final void alignToToolbar (SettingViewMode mode, int indicatorPos){

            int toolbarWidth = 0;
            if (!Common.isWqxgaLandscape(context)) {
                toolbarWidth = (int) context.getResources().getDimension(R.dimen.tool_bar_layout_T_margin_left);
            }

            switch (mode) {
                case SETTING_VIEW_MODE_PEN:
                    if (this.penLayout != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.penLayout.getLayoutParams();
                        if (lp.topMargin != 0 && lp.leftMargin != 0) {
                            this.penAnchored = true;
                        } else if (lp.topMargin == 0 && lp.leftMargin == 0 && this.penAnchored) {
                            this.penAnchored = false;
                        } else if (lp.rightMargin == 0 && !this.penAnchored) {
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_REMOVER:
                    if (this.removerLayout != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.removerLayout.getLayoutParams();
                        if (lp.topMargin != 0 && lp.leftMargin != 0) {
                            this.removerAnchored = true;
                        } else if (lp.topMargin == 0 && lp.leftMargin == 0 && this.removerAnchored) {
                            this.removerAnchored = false;
                        } else if (lp.rightMargin == 0 && !this.removerAnchored) {
                        }
                    }
                    break;
                case SETTING_VIEW_MODE_TEXT:

                    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; there the text offset
                    // also adds one toolbar button width.
                    if (context.getResources().getConfiguration().orientation == 2 && !Common.isWqxgaLandscape(context)) {
                        toolbarWidth = toolbarWidth + (int)context.getResources().getDimension(R.dimen.tool_bar_btn_width);
                    }

                    if (this.textLayout != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.textLayout.getLayoutParams();
                        if (lp.topMargin != 0) {
                            this.textLayout.setIndicatorPosition(-1);
                            this.textAnchored = true;
                        } else if (lp.topMargin == 0 && this.textAnchored) {
                            // An anchored text panel snaps back only within 40 pixels either side
                            // of the offset: with an offset of 120, left margins from 80 to 160
                            // snap to 120, while 200 keeps it anchored and hides the indicator.
                            if (lp.leftMargin >= toolbarWidth - 40 && lp.leftMargin <= toolbarWidth + 40) {
                                this.textLayout.setIndicatorPosition(indicatorPos);
                                this.textLayout.setPosition(toolbarWidth, 0);
                                this.textAnchored = false;
                            } else {
                                this.textLayout.setIndicatorPosition(-1);
                            }
                        } else if (lp.rightMargin == 0 && !this.textAnchored) {
                            this.textLayout.setIndicatorPosition(indicatorPos);
                            this.textLayout.setPosition(toolbarWidth, 0);
                        }
                    }
            }

        }

        /**
         * Turns panel visibility into context-menu callbacks, only when a listener is registered
         * and the surface has a control. VISIBLE reports false; GONE reports true only after a
         * VISIBLE was seen, while INVISIBLE and repeated GONE are ignored.
         */
        final void setContextMenu ( int visibility){
            if (this.viewListener != null) {
                if (this.surfaceView.getControl() != null) {
                    if (visibility == View.VISIBLE) {
                        this.contextMenuShown = true;
                        this.viewListener.onContextMenuChanged(false);
                    } else if (visibility == View.GONE && this.contextMenuShown) {
                        this.contextMenuShown = false;
                        this.viewListener.onContextMenuChanged(true);
                    }
                }

            }
        }

        /**
         * Builds a 100 ms entrance that scales both axes from 0.8 to 1.0 about the absolute pivot
         * 0,0, the view's top-left corner, while alpha rises from 0 to 1. The true argument makes
         * both animations share the accelerate interpolator, and fill-before keeps the 0.8 scale
         * applied before the start.
         */
        AnimationSet getSettingViewAnimation () {
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new AccelerateInterpolator());
            float beforeScale = 0.8F;
            float afterScale = 1.0F;
            float duration = 0.8F;
            float fromYScale = 1.0F;
            float toXScale = 0.0F;
            float toYScale = 0.0F;
            ScaleAnimation scaleAnim =
                    new ScaleAnimation(duration, fromYScale, beforeScale, afterScale, toXScale, toYScale);
            scaleAnim.setDuration(100L);
            scaleAnim.setFillEnabled(true);
            scaleAnim.setFillBefore(true);
            set.addAnimation(scaleAnim);
            AlphaAnimation alphaAnimation =
                    new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(100L);
            set.addAnimation(alphaAnimation);
            return set;
        }
}
