/*
 * Draws a draggable floating control bar for voice recording and playback on top of its parent. It
 * builds a record menu (drag handle, elapsed time, pause/resume, stop, delete) and a play menu
 * (handle, time, pause/resume, stop) inside one container that fades and scales in and out, and it
 * shows whichever menu VoiceManager reports as active. While the view is attached to a window, a
 * state listener registered with VoiceManager updates the time texts and runs frame animations on
 * the pause/resume buttons. The host forwards touch and hover events through onTouch and onHover.
 * Dragging the handle moves the whole view with setX/setY, and onLayout clamps that position to
 * the laid-out bounds, with X kept negative and mirrored in RTL layouts.
 */
package com.samsung.android.sdk.composer.voice;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.a.c;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.pen.util.SpenAnalyticsUtil;
import com.samsung.android.spen.R;
import com.samsung.android.spr.drawable.Spr;
import com.samsung.android.spr.drawable.animation.interpolator.SineInOut33;

/**
 * All child views are created in code by initVoice, which every constructor calls right after
 * super, so all menu fields are non-null once construction returns.
 */
public class FloatingVoiceView extends RelativeLayout {
    private String TAG = "FloatingVoiceView";
    /**
     * Offset between the finger and the bar's top-left (mirrored in RTL), captured on ACTION_DOWN
     * on the handle so the bar keeps the same grab point while dragging.
     */
    private int dX = 0;
    private int dY = 0;
    /**
     * Size of this view's own layout box from the last onLayout; both onLayout and drag clamping
     * use it as the allowed area. Before the first layout it is zero.
     */
    private int mMaxX = 0;
    private int mMaxY = 0;
    /**
     * Visible menu width plus one, and record-menu height plus one, refreshed on every layout;
     * onTouch reuses mHeight for vertical drag clamping.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Last whole second written to the play time text; Play_onSeekComplete compares against it so
     * the text is only rewritten when the second changes.
     */
    int mPlayTime = 0;
    private ImageView mRecord_Touch = null;
    ImageButton mRecord_PlayButton = null;
    private ImageButton mRecord_StopButton = null;
    private ImageButton mRecord_DeleteButton = null;
    TextView mRecord_TimeText = null;
    RelativeLayout mVoiceAnimationLayout = null;
    private LinearLayout mVoiceRecordMenuLayout = null;
    private ImageView mPlay_Touch = null;
    ImageButton mPlay_PlayButton = null;
    private ImageButton mPlay_StopButton = null;
    TextView mPlay_TimeText = null;
    private LinearLayout mVoicePlayMenuLayout = null;
    /**
     * Gesture state from ACTION_DOWN to ACTION_UP: mTouchDown marks a drag started on the handle,
     * mTouchDown_Menu a press elsewhere on the visible menu, whose MOVE and UP are then consumed
     * without moving anything.
     */
    private boolean mTouchDown_Menu = false;
    private boolean mTouchDown = false;
    /**
     * Logical visibility. It flips as soon as show or hide starts, before the 200 ms animation
     * ends, and it gates hit testing and the listener's icon animations.
     */
    boolean mVisible = false;
    /**
     * Read once from the resource configuration in initVoice; a later change of layout direction
     * is not picked up by this instance.
     */
    private boolean mLayoutRTL = false;

    public FloatingVoiceView(Context context) {
        super(context);
        initVoice(context);
    }

    public FloatingVoiceView(Context context, AttributeSet set) {
        super(context, set);
        initVoice(context);
    }

    public FloatingVoiceView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initVoice(context);
    }

    /**
     * Registration follows window attachment: the listener is added here under the
     * SDK_FloatingView observer type and removed by the same type on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VoiceManager.setStateListener(mVoiceListener, SpenVoiceListenerManager.ObserverType.SDK_FloatingView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoiceManager.removeStateListener(SpenVoiceListenerManager.ObserverType.SDK_FloatingView);
    }

    /**
     * Records the layout bounds and pulls the bar back inside them, so a bar left off-screen by a
     * resize or rotation reappears at the nearest edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Resources res = getContext().getResources();
        mMaxX = r - l;
        mMaxY = b - t;
        // Width comes from whichever menu is visible. The extra pixel matches the +1 used by the
        // hit rectangles in isIntersect and onTouch.
        mWidth = mVoiceRecordMenuLayout.getVisibility() == View.VISIBLE ? mVoiceRecordMenuLayout.getWidth() + 1 : mVoicePlayMenuLayout.getWidth() + 1;
        float rightSide = getX() + mWidth;
        // Height is taken from the record-menu height dimension whichever menu is shown.
        mHeight = (int)res.getDimension(R.dimen.sdk_voice_menu_record_height) + 1;
        float bottomSide = getY() + mHeight;
        // In RTL, X stays negative. A value above -1 becomes -1, and one whose mirrored right
        // side (-X + mWidth) exceeds mMaxX becomes -mMaxX + mWidth.
        if (mLayoutRTL) {
            float leftSide = getX();
            if (leftSide > -1) {
                setX(-1);
            } else if (-getX() + mWidth > mMaxX) {
                setX(-mMaxX + mWidth);
            }
        } else {
            // Example: mMaxX 1000, menu width 299 gives mWidth 300; getX 800 gives a right side of
            // 1100, so X becomes 700; a getX of 0 becomes 1.
            if (rightSide > mMaxX) {
                setX(mMaxX - mWidth);
            } else if (getX() < 1) {
                setX(1);
            }
        }
        // When the bar sits above the top, or the area is shorter than the bar, it is pinned to Y
        // 0; otherwise only an overflowing bottom edge is pulled up to mMaxY - mHeight.
        if (getY() < 0 || mHeight > mMaxY) {
            setY(0);
        } else {
            if (bottomSide > mMaxY) {
                setY(mMaxY - mHeight);
            }
        }
    }

    /**
     * Host callback, used only by the delete button to ask for the removal dialog; while it is
     * null, a delete click only logs.
     */
    SpenFloatingVoiceViewListener mFloatingVoiceViewListener = null;

    public void setListener(SpenFloatingVoiceViewListener listener){
        mFloatingVoiceViewListener = listener;
    }

    /**
     * Chooses the menu and main-button icon from VoiceManager state. Recording takes precedence
     * when both are activated, and if neither is activated the current visibilities and icons are
     * left as they are. The icon shows the action a click will take, e.g. pause while recording.
     */
    private void setButtonImage() {
        if(VoiceManager.isRecordingActivated()){
            mVoiceRecordMenuLayout.setVisibility(View.VISIBLE);
            mVoicePlayMenuLayout.setVisibility(View.INVISIBLE);
            if(VoiceManager.isRecording()){
                mRecord_PlayButton.setImageResource(R.drawable.sdk_note_voice_btn_ic_pause);
                mRecord_PlayButton.setContentDescription(getContext().getString(R.string.voice_pause));
            }else{
                mRecord_PlayButton.setImageResource(R.drawable.sdk_note_voice_btn_ic_recording);
                mRecord_PlayButton.setContentDescription(getContext().getString(R.string.voice_rec));
            }
        }else if(VoiceManager.isPlayingActivated()){
            mVoiceRecordMenuLayout.setVisibility(View.INVISIBLE);
            mVoicePlayMenuLayout.setVisibility(View.VISIBLE);
            if(VoiceManager.isPlaying()){
                mPlay_PlayButton.setImageResource(R.drawable.sdk_note_voice_btn_ic_pause);
                mPlay_PlayButton.setContentDescription(getContext().getString(R.string.voice_pause));
            }else{
                mPlay_PlayButton.setImageResource(R.drawable.sdk_note_voice_btn_ic_play);
                mPlay_PlayButton.setContentDescription(getContext().getString(R.string.voice_play));
            }
        }
    }

    /**
     * Requires the context to be an Activity. It posts showOnUiThread to the UI thread, so callers
     * on any thread can use it.
     */
    public void show() {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOnUiThread();
                }
            });
        }
    }

    /**
     * Cancelling first stops a running hide; that fires the hide listener's onAnimationCancel,
     * which sets INVISIBLE before the show starts again. If the bar is already visible, only the
     * cancel happens, and a running show then snaps to full scale and alpha.
     */
    public void showOnUiThread() {
        mVoiceAnimationLayout.animate().cancel();
        if (!mVisible) {
            mVisible = true;
            setButtonImage();
            // The show animation starts at 80% scale and fully transparent, then grows to full
            // size and opacity over 200 ms.
            mVoiceAnimationLayout.setScaleX(0.8f);
            mVoiceAnimationLayout.setScaleY(0.8f);
            mVoiceAnimationLayout.setAlpha(0.f);
            mVoiceAnimationLayout.setVisibility(View.VISIBLE);
            mVoiceAnimationLayout.animate()
                    .setDuration(200)
                    .alpha(1.0f)
                    .setInterpolator(new SineInOut33())
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // End and cancel both force the final values, so an interrupted show
                            // still leaves the bar fully visible and at full size.
                            mVoiceAnimationLayout.setScaleX(1f);
                            mVoiceAnimationLayout.setScaleY(1f);
                            mVoiceAnimationLayout.setAlpha(1f);
                            mVoiceAnimationLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mVoiceAnimationLayout.setScaleX(1f);
                            mVoiceAnimationLayout.setScaleY(1f);
                            mVoiceAnimationLayout.setAlpha(1f);
                            mVoiceAnimationLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Same UI-thread hand-off and Activity precondition as show.
     */
    public void hide() {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideOnUiThread();
                }
            });
        }
    }

    /**
     * mVisible is cleared before the fade, so touches and hovers pass through during the 200 ms
     * shrink. The container stays VISIBLE while it animates and becomes INVISIBLE on end or
     * cancel.
     */
    public void hideOnUiThread() {
        mVoiceAnimationLayout.animate().cancel();
        if (mVisible) {
            mVisible = false;
            mVoiceAnimationLayout.setVisibility(View.VISIBLE);
            mVoiceAnimationLayout.animate()
                    .setDuration(200)
                    .alpha(0.f)
                    .setInterpolator(new SineInOut33())
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mVoiceAnimationLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mVoiceAnimationLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Re-syncs the shown menu and the button icons with VoiceManager's current state without
     * changing visibility.
     */
    public void Resumed() {
        setButtonImage();
    }

    public boolean isShow() {
        return mVisible;
    }

    /**
     * Builds this view, then the animation container, then the two menus. The menus are stacked in
     * the container with no rules, so they overlap and only one is made VISIBLE at a time. Each
     * menu's children appear in addView order: handle, time, main button, stop, and for recording,
     * delete.
     */
    private void initVoice(Context context) {
        Resources res = context.getResources();
        int direction = res.getConfiguration().getLayoutDirection();
        mLayoutRTL = direction == View.LAYOUT_DIRECTION_RTL;

        mVoiceAnimationLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams VARIParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mVoiceAnimationLayout.setLayoutParams(VARIParams);
        mVoiceAnimationLayout.setGravity(Gravity.CENTER);

        mVoiceRecordMenuLayout = new LinearLayout(context);
        LinearLayout.LayoutParams RMparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)res.getDimension(R.dimen.sdk_voice_menu_record_height));
        mVoiceRecordMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mVoiceRecordMenuLayout.setLayoutParams(RMparams);
        mVoiceRecordMenuLayout.setBackgroundResource(R.drawable.sdk_voice_floating_view_shape);

        mRecord_Touch = getTouchButton(context, res);
        mVoiceRecordMenuLayout.addView(mRecord_Touch);

        mRecord_TimeText = new TextView(context);
        // The text starts from the recorder's current progress, so a bar created mid-recording
        // shows the elapsed time rather than zero.
        mRecord_TimeText.setText(changeTimeToText(VoiceManager.getRecordProgress()));
        initTimeTextAppearance(mRecord_TimeText);
        mVoiceRecordMenuLayout.addView(mRecord_TimeText);

        // Starts with the pause icon and no description; setButtonImage replaces both when the bar
        // is shown. On click the description switches to the action that becomes available, while
        // the icon changes through the Record_onPaused/onResumed animations; in other recorder
        // states the click only logs.
        mRecord_PlayButton = getImageButton(context, R.drawable.sdk_note_voice_btn_ic_pause,
                (int)res.getDimension(R.dimen.sdk_voice_menu_record_playB_left), 0, null,
                new OnClickListener() {
                    public void onClick(View v) {
                        if(VoiceManager.isRecording()) {
                            mRecord_PlayButton.setContentDescription(getContext().getString(R.string.voice_rec));
                            VoiceManager.pauseRecording();
                        } else if (VoiceManager.isRecordingPaused()){
                            mRecord_PlayButton.setContentDescription(getContext().getString(R.string.voice_pause));
                            VoiceManager.resumeRecording();
                        }
                        SpenAnalyticsUtil.getInstance().insertLog(401, 4062);
                    }
                });
        mVoiceRecordMenuLayout.addView(mRecord_PlayButton);

        mRecord_StopButton = getImageButton(context, R.drawable.sdk_note_voice_btn_ic_stop,
                (int)res.getDimension(R.dimen.sdk_voice_menu_record_stopB_left), 0, getContext().getString(R.string.voice_stop),
                new OnClickListener() {
                    public void onClick(View v) {
                        VoiceManager.stopRecording();
                        SpenAnalyticsUtil.getInstance().insertLog(401, 4061);
                    }
                });
        mVoiceRecordMenuLayout.addView(mRecord_StopButton);

        // The delete icon is a bitmap composed at runtime. Its margins are swapped in RTL so the
        // first dimension always sits on the start side.
        mRecord_DeleteButton = new ImageButton(context);
        Bitmap deleteBitmap = createDeleteBitmap();
        mRecord_DeleteButton.setImageBitmap(deleteBitmap);
        setBackground(getContext(), mRecord_DeleteButton, R.drawable.sdk_voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams((int)res.getDimension(R.dimen.sdk_voice_menu_delete_width_height),
                (int)res.getDimension(R.dimen.sdk_voice_menu_delete_width_height));
        if (mLayoutRTL) {
            deleteButtonParams.setMargins((int)res.getDimension(R.dimen.sdk_voice_menu_record_deleteB_right),
                    0, (int)res.getDimension(R.dimen.sdk_voice_menu_record_deleteB_left), 0);
        } else {
            deleteButtonParams.setMargins((int)res.getDimension(R.dimen.sdk_voice_menu_record_deleteB_left),
                    0, (int)res.getDimension(R.dimen.sdk_voice_menu_record_deleteB_right), 0);
        }
        mRecord_DeleteButton.setLayoutParams(deleteButtonParams);
        mRecord_DeleteButton.setContentDescription(getContext().getString(R.string.voice_delete));
        mRecord_DeleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mFloatingVoiceViewListener != null) {
                    mFloatingVoiceViewListener.showRemoveRecordingDialog();
                }
                SpenAnalyticsUtil.getInstance().insertLog(401, 4052);
            }
        });
        mVoiceRecordMenuLayout.addView(mRecord_DeleteButton);

        // Both menus start INVISIBLE; nothing shows until setButtonImage picks one during
        // showOnUiThread.
        mVoiceRecordMenuLayout.setVisibility(View.INVISIBLE);
        mVoicePlayMenuLayout = new LinearLayout(context);
        LinearLayout.LayoutParams PMparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)res.getDimension(R.dimen.sdk_voice_menu_play_height));
        mVoicePlayMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mVoicePlayMenuLayout.setLayoutParams(PMparams);
        mVoicePlayMenuLayout.setBackgroundResource(R.drawable.sdk_voice_floating_view_shape);

        mPlay_Touch = getTouchButton(context, res);
        mVoicePlayMenuLayout.addView(mPlay_Touch);

        mPlayTime = VoiceManager.getPlayProgress();
        mPlay_TimeText = new TextView(context);
        mPlay_TimeText.setText(changeTimeToText(mPlayTime));
        initTimeTextAppearance(mPlay_TimeText);
        mVoicePlayMenuLayout.addView(mPlay_TimeText);

        // Mirrors the record button: pausing playback makes the description "play", resuming makes
        // it "pause", and the logged flag is 0 for pause and 1 for resume.
        mPlay_PlayButton = getImageButton(context, R.drawable.sdk_note_voice_btn_ic_pause,
                (int)res.getDimension(R.dimen.sdk_voice_menu_play_playB_left), 0, null,
                new OnClickListener() {
                    public void onClick(View v) {
                        if(VoiceManager.isPlaying()){
                            mPlay_PlayButton.setContentDescription(getContext().getString(R.string.voice_play));
                            VoiceManager.pausePlaying();
                            SpenAnalyticsUtil.getInstance().insertLog(401, 4072, 0);
                        }else if(VoiceManager.isPlayingPaused()){
                            mPlay_PlayButton.setContentDescription(getContext().getString(R.string.voice_pause));
                            VoiceManager.resumePlaying();
                            SpenAnalyticsUtil.getInstance().insertLog(401, 4072, 1);
                        }
                    }
                });
        mVoicePlayMenuLayout.addView(mPlay_PlayButton);

        mPlay_StopButton = getImageButton(context, R.drawable.sdk_note_voice_btn_ic_stop,
                (int)res.getDimension(R.dimen.sdk_voice_menu_play_stopB_left), (int)res.getDimension(R.dimen.sdk_voice_menu_play_stopB_right),
                getContext().getString(R.string.voice_stop),
                new OnClickListener() {
                    public void onClick(View v) {
                        VoiceManager.stopPlaying();
                        SpenAnalyticsUtil.getInstance().insertLog(401, 4071);
                    }
                });
        mVoicePlayMenuLayout.addView(mPlay_StopButton);

        mVoicePlayMenuLayout.setVisibility(View.INVISIBLE);
        // This view fills its parent, so mMaxX/mMaxY in onLayout equal the parent's size, and
        // setX/setY shift the whole layer that carries the menu.
        RelativeLayout.LayoutParams LEmarams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(LEmarams);

        mVoiceAnimationLayout.addView(mVoiceRecordMenuLayout);
        mVoiceAnimationLayout.addView(mVoicePlayMenuLayout);
        addView(mVoiceAnimationLayout);
        // The container starts INVISIBLE with mVisible false, so the first show runs the full
        // fade-in.
        mVoiceAnimationLayout.setVisibility(View.INVISIBLE);

        // In RTL the start offset is negated, following the negative-X convention that onLayout,
        // isIntersect and onTouch mirror back.
        float startX = mLayoutRTL ? -res.getDimension(R.dimen.floating_controller_voice_draggable_view_margin_left) :
                res.getDimension(R.dimen.floating_controller_voice_draggable_view_margin_left);
        float startY = res.getDimension(R.dimen.floating_controller_voice_draggable_view_margin_top);
        setX(startX);
        setY(startY);
    }

    /**
     * 15 dip single-line text. The start margin sits on the right in RTL. updateTimeTextWidth runs
     * last because it measures with the text size set above.
     */
    private void initTimeTextAppearance(TextView v) {
        Resources res = getContext().getResources();
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        v.setTextColor(0xFF252525);
        v.setGravity(Gravity.CENTER_VERTICAL);
        v.setIncludeFontPadding(false);
        v.setSingleLine();
        LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mLayoutRTL) {
            timeTextParams.setMargins(0, 0, (int)res.getDimension(R.dimen.sdk_voice_menu_record_timeT_left), 0);
        } else {
            timeTextParams.setMargins((int)res.getDimension(R.dimen.sdk_voice_menu_record_timeT_left), 0, 0, 0);
        }
        v.setPadding((int)res.getDimension(R.dimen.sdk_voice_menu_record_timeT_padding), 0, (int)res.getDimension(R.dimen.sdk_voice_menu_record_timeT_padding), 0);
        v.setLayoutParams(timeTextParams);
        updateTimeTextWidth(v);
    }

    /**
     * Creates the drag handle. onTouch starts a drag only from this view's bounds. The description
     * joins the handle label, the button label and the move hint.
     */
    private ImageView getTouchButton(Context context, Resources res) {
        ImageView touchButton = new ImageView(context);
        touchButton.setContentDescription(getContext().getString(R.string.composer_voice_assistant_handle) + ", "
                + getContext().getString(R.string.composer_voice_assistant_button)
                + "\n" + getContext().getString(R.string.pen_string_color_double_tap_and_hold_to_move));
        touchButton.setImageResource(R.drawable.note_voice_btn_ic_menu);
        LinearLayout.LayoutParams touchBParams = new LinearLayout.LayoutParams((int)res.getDimension(R.dimen.sdk_voice_menu_touch_width),
                (int)res.getDimension(R.dimen.sdk_voice_menu_button_width_height));
        if (mLayoutRTL) {
            touchBParams.setMargins(0, 0, (int)res.getDimension(R.dimen.sdk_voice_menu_touchB_left), 0);
        } else {
            touchBParams.setMargins((int)res.getDimension(R.dimen.sdk_voice_menu_touchB_left), 0, 0, 0);
        }
        touchButton.setLayoutParams(touchBParams);

        return touchButton;
    }

    /**
     * Expects x already mirrored in RTL (callers do mX - x) and compares it with the distance
     * -getX(). Rect.intersect with a zero-size rect is strict on the low edges, so with left 100
     * and width 300 the rect is 100..401: x 100 misses, 101 through 400 hit.
     */
    private boolean isIntersect(int x, int y) {
        boolean bRet = false;
        if (mVisible) {
            float viewX = getX();
            if (mLayoutRTL) {
                viewX = -viewX;
            }
            ViewGroup layout = mVoiceRecordMenuLayout.getVisibility() == View.VISIBLE ? mVoiceRecordMenuLayout : mVoicePlayMenuLayout;
            int left = (int)viewX;
            int top = (int)getY();
            Rect rect = new Rect(left, top, layout.getWidth() + left + 1, layout.getHeight() + top + 1);

            bRet = rect.intersect(x, y, x, y);
        }

        return bRet;
    }

    /**
     * Public entry the host must call; it is not an onTouchEvent override. Event coordinates are
     * compared with getX/getY, so events must be in the same space as this view's position. Events
     * not handled here go to super.onTouchEvent.
     */
    public boolean onTouch(MotionEvent event) {
        boolean ret = true;
        if (mVisible) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            float viewX = getX();
            if (mLayoutRTL) {
                x = mMaxX - x;
                viewX = -viewX;
            }
            ImageView touchImageView = mVoiceRecordMenuLayout.getVisibility() == VISIBLE ? mRecord_Touch : mPlay_Touch;
            int mainViewWidth = mVoiceRecordMenuLayout.getVisibility() == VISIBLE ? mVoiceRecordMenuLayout.getWidth() + 1  : mVoicePlayMenuLayout.getWidth() + 1;
            int touchLeft;
            if (mLayoutRTL) {
                // The handle's X is measured from the menu's left, so RTL mirrors it. Example:
                // menu width 300, handle at 250 with width 40, viewX 100 gives touchLeft 300 - 250
                // + 100 - 40 = 110, so the handle spans 110..150 in mirrored coordinates.
                touchLeft = (int)(mainViewWidth - (int) touchImageView.getX() + viewX - touchImageView.getWidth());
            } else {
                touchLeft = (int)(touchImageView.getX() + viewX);
            }
            int touchTop = (int)(getY() + touchImageView.getY());
            Rect rect = new Rect(touchLeft, touchTop, touchLeft + touchImageView.getWidth(), touchTop + touchImageView.getHeight());

            switch (event.getAction()&MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A hit on the handle starts a drag and stores the grab offset. Otherwise a
                    // hit anywhere on the menu is claimed as a menu press, and a miss is handed to
                    // super.
                    if (rect.intersect(x, y, x, y)) {
                        mTouchDown = true;
                        dX = x - (int)viewX;
                        dY = y - (int)getY();
                        break;
                    }
                    if (isIntersect(x, y)) {
                        mTouchDown_Menu = true;
                        break;
                    }
                    ret = super.onTouchEvent(event);
                    break;
                // UP only clears whichever gesture flag was set, so the next DOWN starts fresh.
                case MotionEvent.ACTION_UP:
                    if (mTouchDown) {
                        mTouchDown = false;
                        break;
                    }
                    if (mTouchDown_Menu) {
                        mTouchDown_Menu = false;
                        break;
                    }
                    ret = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchDown) {
                        // Example: mMaxX 1000, mainViewWidth 300, x 950, dX 20 gives xPos 930; 930
                        // + 300 overflows, so xPos becomes 700. A result of 0 or below becomes 1.
                        // RTL stores the value negated.
                        int xPos = x - dX;
                        int yPos = y - dY;
                        if (xPos <= 0) {
                            xPos = 1;
                        } else if (xPos + mainViewWidth > mMaxX) {
                            xPos = mMaxX - mainViewWidth;
                        }
                        if (mLayoutRTL) {
                            setX(-xPos);
                        } else {
                            setX(xPos);
                        }
                        // Vertical clamping repeats onLayout's rule, using mHeight from the last
                        // layout.
                        if (yPos < 0 || mHeight > mMaxY) {
                            setY(0);
                        } else {
                            if (yPos + mHeight > mMaxY) {
                                yPos = mMaxY - mHeight;
                            }
                            setY(yPos);
                        }
                        break;
                    }
                    if (mTouchDown_Menu) {
                        break;
                    }
                    ret = super.onTouchEvent(event);
                    break;
                default:
                    ret = super.onTouchEvent(event);
                    break;
            }
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    /**
     * Always passes the event to super first, then reports true only while the bar is visible and
     * the pointer, mirrored in RTL, lies over the visible menu.
     */
    public boolean onHover(MotionEvent event) {
        boolean ret = false;
        super.onHoverEvent(event);
        if (mVisible) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            if (mLayoutRTL) {
                x = mMaxX - x;
            }
            if (isIntersect(x, y)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Only pause, resume and time callbacks do work. Icon animations run only while mVisible; when
     * hidden the icon is left for setButtonImage to set on the next show.
     */
    SpenVoiceListenerManager.OnStateChanged mVoiceListener = new SpenVoiceListenerManager.OnStateChanged() {
        @Override
        public void Record_onStarted(SpenContentVoice v, String path) {
        }

        @Override
        public void Record_onStopped(SpenContentVoice v) {
        }

        @Override
        public void Record_onCancelled(SpenContentVoice v) {
        }

        @Override
        public void Record_onPaused(SpenContentVoice v) {
            if(mVisible) {
                // Paused recording plays the 9-frame strip backward at 20 ms per frame, and
                // resumed plays it forward; playback below uses the opposite directions for its
                // own strip.
                setMorphingAnimation(mRecord_PlayButton, false, R.drawable.sdk_memo_voice_btn_ic_recording,
                        "sdk_vr_rec_pause_", 9, 20, getContext());
            }
        }

        @Override
        public void Record_onResumed(SpenContentVoice v) {
            if(mVisible) {
                setMorphingAnimation(mRecord_PlayButton, true, R.drawable.sdk_memo_voice_btn_ic_pause,
                        "sdk_vr_rec_pause_", 9, 20, getContext());
            }
        }

        @Override
        public void Record_onError(SpenContentVoice v, int errorCode) {
        }

        @Override
        public void Record_onUpdateTime(SpenContentVoice v, int timeSec) {
            // Takes whole seconds. The minimum width is recomputed only when the text length
            // changes, e.g. 3599 "59:59" to 3600 "01:00:00".
            int prevTimeTextLength = mRecord_TimeText.getText().length();
            String timeStr = changeTimeToText(timeSec);
            mRecord_TimeText.setText(timeStr);
            if (prevTimeTextLength != timeStr.length()) {
                updateTimeTextWidth(mRecord_TimeText);
            }
        }

        @Override
        public void Play_onStarted(SpenContentVoice v) {
        }

        @Override
        public void Play_onStopped(SpenContentVoice v) {
        }

        @Override
        public void Play_onPaused(SpenContentVoice v) {
            if (mVisible) {
                setMorphingAnimation(mPlay_PlayButton, true, R.drawable.sdk_memo_voice_btn_ic_play,
                        "sdk_vr_pause_play_", 9, 20, getContext());
            }
        }

        @Override
        public void Play_onResumed(SpenContentVoice v) {
            if (mVisible) {
                setMorphingAnimation(mPlay_PlayButton, false, R.drawable.sdk_memo_voice_btn_ic_pause,
                        "sdk_vr_pause_play_", 9, 20, getContext());
            }
        }

        @Override
        public void Play_onComplete(SpenContentVoice v) {
        }

        @Override
        public void Play_onError(SpenContentVoice v, int errorCode) {
        }

        @Override
        public void Play_onPrepared(SpenContentVoice v, int timeMSec) {
        }

        // Converts milliseconds to whole seconds by truncation (1999 becomes 1) and skips the
        // update when the second is unchanged.
        @Override
        public void Play_onSeekComplete(SpenContentVoice v, int timeMSec) {
            int prevTimeTextLength = mPlay_TimeText.getText().length();
            int timeSec = timeMSec / 1000;
            if (mPlayTime != timeSec) {
                mPlayTime = timeSec;
                String timeStr = changeTimeToText(mPlayTime);
                mPlay_TimeText.setText(timeStr);
                if (prevTimeTextLength != timeStr.length()) {
                    updateTimeTextWidth(mPlay_TimeText);
                }
            }
        }

        @Override
        public void OnInfo(SpenContentVoice v, int infoValue) {

        }
    };

    /**
     * Builds a one-shot AnimationDrawable from drawables named prefix plus a two-digit index,
     * 1..length forward or length..1 backward, each shown for duration ms. One-shot makes it stop
     * on its last frame, which stays as the button image. A null context changes nothing.
     */
    static void setMorphingAnimation(ImageView view, boolean playedForward, int defaultResId, String imgRes, int length, int duration, Context context) {
        if(context != null) {
            AnimationDrawable ad = new AnimationDrawable();

            if (playedForward == true) {
                for (int i = 1; i <= length; i++) {
                    addDrawableFrame(imgRes, duration, context, ad, i);
                }
            } else {
                for (int i = length; i > 0; i--) {
                    addDrawableFrame(imgRes, duration, context, ad, i);
                }
            }
            view.setImageDrawable(ad);
            ad.setOneShot(true);
            ad.start();
        }
    }

    /**
     * Indices below 10 get a leading zero, e.g. prefix "sdk_vr_pause_play_" with 3 becomes
     * "sdk_vr_pause_play_03". A name that resolves to id 0 adds no frame, so the animation simply
     * has fewer frames.
     */
    private static void addDrawableFrame(String imgRes, int duration, Context context, AnimationDrawable ad, int i) {
        String filename = imgRes;
        if (i < 10) {
            filename += "0";
        }
        filename += Integer.toString(i);
        int resourceId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        if (resourceId != 0) {
            Drawable drawable = Spr.getDrawable(context.getResources(),
                    resourceId, null);
            ad.addFrame(drawable, duration);
        }
    }

    /**
     * Uses the theme-aware getDrawable overload from Lollipop on. Null context or view returns
     * early, and a null drawable leaves the current background as it is.
     */
    private void setBackground(Context context, View v, int resId) {
        if (context == null || v == null) {
            return;
        }

        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(resId, null);
        } else {
            drawable = context.getResources().getDrawable(resId);
        }
        if (drawable != null) {
            v.setBackground(drawable);
        }
    }

    /**
     * Example: 3725 gives second 5, min 62, minute 2, hour 1, so "01:02:05"; 125 gives "02:05".
     * The hour field appears only from 3600 on.
     */
    final String changeTimeToText(int sec) {
        int second = sec%60;
        int min = sec/60;
        int minute = min%60;
        int hour = min/60;
        String timeText = null;

        if (hour > 0) {
            timeText = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            timeText = String.format("%02d:%02d", minute, second);
        }

        return timeText;
    }

    /**
     * Sizes the text for the widest string of its current format (more than 5 chars means
     * hh:mm:ss) plus a margin, so the bar keeps the same width while the digits change within that
     * format.
     */
    final void updateTimeTextWidth(TextView v) {
        Resources res = getContext().getResources();
        String maxText = v.getText().length() > 5 ? "00:00:00" : "00:00";
        float maxTextWidth = v.getPaint().measureText(maxText, 0, maxText.length());
        maxTextWidth += res.getDimension(R.dimen.sdk_voice_menu_record_timeT_margin);
        v.setMinWidth((int) maxTextWidth);
    }

    /**
     * The minus glyph is tinted before drawing, and the circle is drawn first so the minus lands
     * on top; both are stretched to the square delete-button size.
     */
    private Bitmap createDeleteBitmap() {
        Resources res = getContext().getResources();
        Drawable drawableMinus = Spr.getDrawable(res, R.drawable.tw_list_icon_minus_mtrl, null);
        drawableMinus.setTintList(ColorStateList.valueOf(c.c(getContext(), R.color.notes_primary_color)));
        Drawable drawableCircular = Spr.getDrawable(res, R.drawable.tw_list_icon_circle_mtrl, null);

        int sizeInPx = (int) res.getDimension(R.dimen.sdk_voice_menu_delete_width_height);
        // Draw the circle and the minus sign into one bitmap for the image button
        Bitmap bitmap = Bitmap.createBitmap(sizeInPx, sizeInPx, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        drawableCircular.setBounds(0, 0, sizeInPx, sizeInPx);
        drawableCircular.draw(canvas);
        drawableMinus.setBounds(0, 0, sizeInPx, sizeInPx);
        drawableMinus.draw(canvas);

        return bitmap;
    }

    /**
     * Shortcut that applies the shared circular selector background and the square button size
     * from one dimension.
     */
    private ImageButton getImageButton(Context context, int imageResId, int left, int right, String description, OnClickListener listener) {
        Resources res = getContext().getResources();
        return getImageButton(context, imageResId, R.drawable.sdk_voice_button_floatingview_button_circular_selector,
                (int) res.getDimension(R.dimen.sdk_voice_menu_button_width_height),
                (int)res.getDimension(R.dimen.sdk_voice_menu_button_width_height),
                left, right, description, listener);
    }

    /**
     * left and right are start and end gaps: RTL swaps them into the margins so the gap stays on
     * the same logical side. A null description is allowed and is filled in later for the main
     * buttons.
     */
    private ImageButton getImageButton(Context context, int imageResId, int backgroundResId, int layoutWidth, int layoutHeight,
                                       int left, int right, String description, OnClickListener listener) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(imageResId);
        setBackground(getContext(), button, backgroundResId);
        Resources res = getContext().getResources();
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        if (mLayoutRTL) {
            buttonParams.setMargins(right, 0, left, 0);
        } else {
            buttonParams.setMargins(left, 0, right, 0);
        }
        button.setLayoutParams(buttonParams);
        button.setContentDescription(description);
        button.setOnClickListener(listener);

        return button;
    }
}
