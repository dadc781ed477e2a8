/*
 * Builds a full-size overlay holding a small floating menu that controls voice recording or
 * playback, with its buttons wired to static VoiceManager calls. initVoice assembles the view tree
 * once per constructor: a wrapper layout holding a record menu and a play menu stacked on top of
 * each other, all set INVISIBLE. show picks which menu to reveal from VoiceManager's current state
 * and scales and fades the wrapper in, while hide fades it out. While attached to a window,
 * mVoiceListener receives VoiceManager events, keeps the content voice of the last started
 * recording or playback for the delete button, and morphs the pause/play icons. onLayout and
 * onTouch share the size and edge fields that keep the view within its laid-out bounds while it is
 * dragged.
 */
package com.samsung.android.sdk.composer.recorder;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.b.a.a.a.ah;
import com.samsung.android.b.a.a_2;
import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.spen.R;

public class FloatingVoiceView extends RelativeLayout {

    /**
     * Wrapper that show and hide scale and fade; its visibility is what isShow reports and what
     * show and hide test before animating.
     */
    RelativeLayout mVoiceAnimationLayout;
    private LinearLayout mVoiceRecordMenuLayout;
    /**
     * Drag handle of the record menu; onTouch hit-tests against this view only, and the play
     * menu's handle is never checked.
     */
    private ImageView mRecord_Touch;
    private ImageView mRecord_StopButton;
    ImageView mRecord_PlayButton;
    private ImageView mRecord_DeleteButton;
    private LinearLayout mVoicePlayMenuLayout;
    private ImageView mPlay_Touch;
    private ImageView mPlay_StopButton;
    ImageView mPlay_PlayButton;
    SpenSDoc mSDoc;
    /**
     * Content voice from the most recent Record_onStarted or Play_onStarted event; the record
     * delete button removes it from mSDoc.
     */
    SpenContentVoice mCurrentContentVoice;
    /**
     * Offset from the touch point to the view's X (dY does the same for Y), captured on
     * ACTION_DOWN so the view moves with the finger instead of jumping its corner to it.
     */
    private int dX = 0;
    private int dY = 0;
    /**
     * Right and bottom edges from the last onLayout; both stay 0 until the first layout, so every
     * drag step is refused before then.
     */
    private int mMaxX = 0;
    private int mMaxY = 0;
    /**
     * Record menu size plus one pixel, set in onLayout; used as the footprint for bounds checks
     * even when the play menu, sized from other resources, is the one shown.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * True only between an ACTION_DOWN that lands on the handle and the next ACTION_UP; gates
     * dragging on ACTION_MOVE.
     */
    private boolean mTouchDown = false;

    public FloatingVoiceView(Context context) {
        super(context);
        initVoice(context);
    }

    public FloatingVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVoice(context);
    }

    public FloatingVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVoice(context);
    }

    /**
     * Document from which the delete button removes the current content voice; with no document
     * set, delete only stops recording.
     */
    public void setDocument(SpenSDoc sdoc) {
        mSDoc = sdoc;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each instance registers its own listener while attached, so the button icons and
        // mCurrentContentVoice follow VoiceManager events even while the menu is hidden.
        VoiceManager.addStateListener(mVoiceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so VoiceManager stops calling into
        // this view once it is detached.
        VoiceManager.removeStateListener(mVoiceListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getX includes any offset applied by setX, so the check uses the view's current drawn
        // position. Example: right 1000 and a dimension of 200.6 px give mWidth 201; at x 850, 850
        // + 201 = 1051 exceeds 1000, so X becomes 799.
        float x = getX();
        float y = getY();

        Resources res = getContext().getResources();
        mMaxX = right;
        mMaxY = bottom;
        mWidth = (int) res.getDimension(R.dimen.voice_menu_record_width) + 1;
        x = x + mWidth;
        mHeight = (int) res.getDimension(R.dimen.voice_menu_record_height) + 1;
        y = y + mHeight;

        // Keep the menu inside the laid-out bounds
        if (x > mMaxX) {
            this.setX((mMaxX - mWidth));
        }
        if (y > mMaxY) {
            this.setY((mMaxY - mHeight));
        }
    }

    public void show() {
        // Cancelling first ends any running hide, whose listener sets INVISIBLE on cancel, so a
        // show issued mid-hide passes the check below and restarts the fade-in. A show while the
        // wrapper is already VISIBLE does nothing.
        mVoiceAnimationLayout.animate().cancel();
        if (mVoiceAnimationLayout.getVisibility() != VISIBLE) {
            // Only the menu matching VoiceManager's state is made visible; when it is neither
            // recording nor playing, both menus keep whatever visibility they had before.
            if (VoiceManager.isRecording()) {
                mVoiceRecordMenuLayout.setVisibility(VISIBLE);
                mVoicePlayMenuLayout.setVisibility(INVISIBLE);
            } else if (VoiceManager.isPlaying()) {
                mVoiceRecordMenuLayout.setVisibility(INVISIBLE);
                mVoicePlayMenuLayout.setVisibility(VISIBLE);
            }

            // Start state for the 200 ms fade-in is 80% scale and fully transparent; the wrapper
            // must already be VISIBLE for the animation to be seen.
            mVoiceAnimationLayout.setScaleX(0.8f);
            mVoiceAnimationLayout.setScaleY(0.8f);
            mVoiceAnimationLayout.setAlpha(0f);
            mVoiceAnimationLayout.setVisibility(VISIBLE);
            mVoiceAnimationLayout.animate().setDuration(200).alpha(1f).setInterpolator(new ah()).scaleX(1)
                    .scaleY(1).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // End and cancel both snap to the final values, so an interrupted show
                            // never leaves the menu shrunken or half-faded.
                            mVoiceAnimationLayout.setScaleX(1);
                            mVoiceAnimationLayout.setScaleY(1);
                            mVoiceAnimationLayout.setAlpha(1f);
                            mVoiceAnimationLayout.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mVoiceAnimationLayout.setScaleX(1);
                            mVoiceAnimationLayout.setScaleY(1);
                            mVoiceAnimationLayout.setAlpha(1f);
                            mVoiceAnimationLayout.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    public void hide() {
        mVoiceAnimationLayout.animate().cancel();
        if (mVoiceAnimationLayout.getVisibility() != INVISIBLE) {
            // Visibility may be GONE here, since only INVISIBLE is skipped, so it is forced
            // VISIBLE for the fade-out to show. Scale and alpha stay at 0.8 and 0 afterwards; show
            // resets them before its next run.
            mVoiceAnimationLayout.setVisibility(VISIBLE);
            mVoiceAnimationLayout.animate().setDuration(200).alpha(0f).setInterpolator(new ah()).scaleX(0.8f)
                    .scaleY(0.8f).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // INVISIBLE is set only once the fade ends or is cancelled, so isShow
                            // keeps returning true for the whole 200 ms fade-out.
                            mVoiceAnimationLayout.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mVoiceAnimationLayout.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    public boolean isShow() {
        // Any visibility other than VISIBLE, including GONE, counts as hidden.
        if (mVoiceAnimationLayout.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Called from every constructor, so each instance builds its own view tree. Dimension
     * resources are cast with (int), which truncates fractional pixels for sizes and margins.
     */
    private void initVoice(Context context) {
        Resources res = context.getResources();

        mVoiceAnimationLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mVoiceAnimationLayout.setLayoutParams(param);
        mVoiceAnimationLayout.setGravity(Gravity.CENTER);

        mVoiceRecordMenuLayout = new LinearLayout(context);
        // The record menu gets a fixed size from resources, which onLayout reuses, plus one pixel,
        // as the bounds for clamping.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.voice_menu_record_width), (int) res.getDimension(R.dimen.voice_menu_record_height));
        mVoiceRecordMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mVoiceRecordMenuLayout.setLayoutParams(layoutParam);
        mVoiceRecordMenuLayout.setBackgroundResource(R.drawable.voice_floating_view_shape);

        mRecord_Touch = new ImageView(context);
        mRecord_Touch.setImageResource(R.drawable.note_voice_btn_ic_menu);
        LinearLayout.LayoutParams menuParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParam.setMargins((int) res.getDimension(R.dimen.voice_menu_record_touchB_left), 0, 0, 0);
        mRecord_Touch.setLayoutParams(menuParam);
        mVoiceRecordMenuLayout.addView(mRecord_Touch);

        mRecord_StopButton = new ImageView(context);
        mRecord_StopButton.setImageResource(R.drawable.note_voice_btn_ic_stop);
        setBackground(getContext(), mRecord_StopButton, R.drawable.voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams stopParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stopParam.setMargins((int) res.getDimension(R.dimen.voice_menu_record_stopB_left), 0, 0, 0);
        mRecord_StopButton.setLayoutParams(stopParam);
        mRecord_StopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceManager.stopRecording();
            }
        });
        mVoiceRecordMenuLayout.addView(mRecord_StopButton);

        mRecord_PlayButton = new ImageView(context);
        // The record pause/resume button starts with the pause icon; Record_onPaused and
        // Record_onResumed later swap it through a frame animation.
        mRecord_PlayButton.setImageResource(R.drawable.note_voice_btn_ic_pause);
        setBackground(getContext(), mRecord_PlayButton, R.drawable.voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams playParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playParam.setMargins((int) res.getDimension(R.dimen.voice_menu_record_playB_left), 0, 0, 0);
        mRecord_PlayButton.setLayoutParams(playParam);
        mRecord_PlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by VoiceManager state; in any other state the click does nothing.
                if (VoiceManager.isRecording()) {
                    VoiceManager.pauseRecording();
                } else if (VoiceManager.isRecordingPaused()) {
                    VoiceManager.resumeRecording();
                }
            }
        });
        mVoiceRecordMenuLayout.addView(mRecord_PlayButton);

        mRecord_DeleteButton = new ImageView(context);
        mRecord_DeleteButton.setImageResource(R.drawable.note_voice_btn_ic_deleted);
        setBackground(getContext(), mRecord_DeleteButton, R.drawable.voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParam.setMargins((int) res.getDimension(R.dimen.voice_menu_record_deleteB_left), 0, 0, 0);
        mRecord_DeleteButton.setLayoutParams(deleteParam);
        mRecord_DeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping is requested before removal. Removal is skipped when no document was
                // set or no start event has arrived yet, and because both start events set
                // mCurrentContentVoice, the removed content may be the last one played.
                VoiceManager.stopRecording();
                if (mSDoc != null && mCurrentContentVoice != null) {
                    mSDoc.removeContent(mCurrentContentVoice);
                }
            }
        });
        mVoiceRecordMenuLayout.addView(mRecord_DeleteButton);
        mVoiceRecordMenuLayout.setVisibility(INVISIBLE);

        mVoicePlayMenuLayout = new LinearLayout(context);
        // The play menu uses its own width and height resources, while onLayout and onTouch clamp
        // with the record menu's size regardless.
        LinearLayout.LayoutParams playLayoutParam = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.voice_menu_play_width), (int) res.getDimension(R.dimen.voice_menu_play_height));
        mVoicePlayMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mVoicePlayMenuLayout.setLayoutParams(playLayoutParam);
        mVoicePlayMenuLayout.setBackgroundResource(R.drawable.voice_floating_view_shape);

        mPlay_Touch = new ImageView(context);
        mPlay_Touch.setImageResource(R.drawable.note_voice_btn_ic_menu);
        LinearLayout.LayoutParams menuPlayParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuPlayParam.setMargins((int) res.getDimension(R.dimen.voice_menu_play_touchB_left), 0, 0, 0);
        mPlay_Touch.setLayoutParams(menuPlayParam);
        mVoicePlayMenuLayout.addView(mPlay_Touch);

        mPlay_StopButton = new ImageView(context);
        mPlay_StopButton.setImageResource(R.drawable.note_voice_btn_ic_stop);
        setBackground(getContext(), mPlay_StopButton, R.drawable.voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams stopPlayParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stopPlayParam.setMargins((int) res.getDimension(R.dimen.voice_menu_play_stopB_left), 0, 0, 0);
        mPlay_StopButton.setLayoutParams(stopPlayParam);
        mPlay_StopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceManager.stopPlaying();
            }
        });
        mVoicePlayMenuLayout.addView(mPlay_StopButton);

        mPlay_PlayButton = new ImageView(context);
        mPlay_PlayButton.setImageResource(R.drawable.note_voice_btn_ic_pause);
        setBackground(getContext(), mPlay_PlayButton, R.drawable.voice_button_floatingview_button_circular_selector);
        LinearLayout.LayoutParams playPlayParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playPlayParam.setMargins((int) res.getDimension(R.dimen.voice_menu_play_playB_left), 0, 0, 0);
        mPlay_PlayButton.setLayoutParams(playPlayParam);
        mPlay_PlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for playback: pause while playing, resume while paused, otherwise
                // nothing.
                if (VoiceManager.isPlaying()) {
                    VoiceManager.pausePlaying();
                } else if (VoiceManager.isPlayingPaused()) {
                    VoiceManager.resumePlaying();
                }
            }
        });
        mVoicePlayMenuLayout.addView(mPlay_PlayButton);
        mVoicePlayMenuLayout.setVisibility(INVISIBLE);

        // The overlay itself fills its parent, and it is this whole view that onLayout and onTouch
        // reposition with setX and setY.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVoiceAnimationLayout.addView(mVoiceRecordMenuLayout);
        mVoiceAnimationLayout.addView(mVoicePlayMenuLayout);
        this.addView(mVoiceAnimationLayout);
        // Both menus and the wrapper start INVISIBLE until show is called.
        mVoiceAnimationLayout.setVisibility(INVISIBLE);

    }

    /**
     * Not an onTouchEvent override, so the host must pass events in. Returns true when the event
     * belongs to a handle drag, otherwise the result of super.onTouchEvent.
     */
    public boolean onTouch(MotionEvent event) {
        boolean onTouch = true;

        // Raw coordinates keep the drag offset stable while the view itself moves under the
        // finger, which view-local coordinates would not.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        Rect rect = new Rect();
        mRecord_Touch.getGlobalVisibleRect(rect);

        // Dragging starts only from the record menu's touch handle
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Intersecting with a zero-size rectangle at the touch point is true only when the
                // point lies strictly inside the handle, with edges excluded.
                if (rect.intersect(eventX, eventY, eventX, eventY)) {
                    mTouchDown = true;
                    // Example: raw X 500 with getX 120 gives dX 380; a later move to raw X 560
                    // yields a new X of 180.
                    this.dX = eventX - (int) getX();
                    this.dY = eventY - (int) getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchDown) {
                    mTouchDown = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchDown) {
                    int newPositionX = eventX - this.dX;
                    int newPositionY = eventY - this.dY;
                    // Each axis is checked on its own, so at an edge the view still slides along
                    // the other axis; a step that would reach or pass the edge is dropped, not
                    // clamped. Example: mMaxX 1000 and mWidth 201 accept X 798 but reject 799.
                    if (newPositionX >= 0 && newPositionX + mWidth < mMaxX) {
                        this.setX(newPositionX);
                    }
                    if (newPositionY >= 0 && newPositionY + mHeight < mMaxY) {
                        this.setY(newPositionY);
                    }
                    return true;
                }
                break;
        }
        onTouch = super.onTouchEvent(event);
        return onTouch;
    }

    /**
     * Builds a one-shot frame animation from drawables named by the prefix plus a two-digit index
     * and starts it on imageView; isPlay true runs 01 up to frames, false runs them in reverse.
     * Example: prefix vr_pause_play_ with 9 frames at 20 ms each loads vr_pause_play_01 to
     * vr_pause_play_09, about 180 ms when all are found.
     */
    static void setMorphingAnimation(ImageView imageView, boolean isPlay, int imageDrawable, String imagePrefix, int frames, int duration, Context context) {
        if (context != null) {
            String fileName;
            AnimationDrawable animation = new AnimationDrawable();
            if (isPlay) {
                for (int i = 1; i <= frames; i++) {
                    // Indexes below 10 get a leading zero, so 9 becomes 09 while 10 and above are
                    // used as is.
                    if (i < 10) {
                        fileName = imagePrefix + "0" + Integer.toString(i);
                    } else {
                        fileName = imagePrefix + Integer.toString(i);
                    }
                    // getIdentifier returns 0 for a missing name, so absent frames are skipped; if
                    // none exist the view gets an AnimationDrawable with no frames.
                    int res = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                    if (res != 0) {
                        Drawable drawable = a_2.a(context.getResources(), res, null);
                        animation.addFrame(drawable, duration);
                    }
                }
            } else {
                for (int i = frames; i > 0; i--) {
                    if (i < 10) {
                        fileName = imagePrefix + "0" + Integer.toString(i);
                    } else {
                        fileName = imagePrefix + Integer.toString(i);
                    }
                    int res = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                    if (res != 0) {
                        Drawable drawable = a_2.a(context.getResources(), res, null);
                        animation.addFrame(drawable, duration);
                    }
                }
            }
            imageView.setImageDrawable(animation);
            // One-shot playback stops on the last frame, which then stays as the button's icon.
            animation.setOneShot(true);
            animation.start();
        }
    }

    /**
     * Uses the theme-less getDrawable(id, null) on API 21 and later and the single-argument form
     * below that; a null context or view does nothing.
     */
    private void setBackground(Context context, View view, int id) {
        if (context != null && view != null) {
            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = context.getResources().getDrawable(id, null);
            } else {
                drawable = context.getResources().getDrawable(id);
            }

            if (drawable != null) {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Created with each instance as a field initializer and registered only while attached. Only
     * the start, pause and resume events have effects; every other callback is empty.
     */
    VoiceManager.OnStateChanged mVoiceListener = new VoiceManager.OnStateChanged() {
        @Override
        public void Play_onError(SpenContentVoice contentVoice, int what) {
        }

        @Override
        public void Play_onPrepared(SpenContentVoice contentVoice, int duration) {
        }

        @Override
        public void Play_onStarted(SpenContentVoice contentVoice) {
            // Both start events overwrite mCurrentContentVoice, so delete acts on whichever
            // recording or playback started last.
            mCurrentContentVoice = contentVoice;
        }

        @Override
        public void Play_onPaused(SpenContentVoice contentVoice) {
            // Pausing playback runs the vr_pause_play_ frames forward and resuming runs them
            // backward, so the icon morphs back and forth between the same images.
            setMorphingAnimation(mPlay_PlayButton, true, R.drawable.memo_voice_btn_ic_play, "vr_pause_play_", 9, 20, getContext());
        }

        @Override
        public void Play_onResumed(SpenContentVoice contentVoice) {
            setMorphingAnimation(mPlay_PlayButton, false, R.drawable.memo_voice_btn_ic_pause, "vr_pause_play_", 9, 20, getContext());
        }

        @Override
        public void Play_onStopped(SpenContentVoice contentVoice) {
        }

        @Override
        public void Play_onSeekComplete(SpenContentVoice contentVoice, int progress, int duration) {
        }

        @Override
        public void Play_onComplete(SpenContentVoice contentVoice) {
        }

        @Override
        public void Record_onStarted(SpenContentVoice contentVoice) {
            mCurrentContentVoice = contentVoice;
        }

        @Override
        public void Record_onStopped(SpenContentVoice contentVoice) {
        }

        @Override
        public void Record_onPaused(SpenContentVoice contentVoice) {
            // For recording the direction is the opposite: pausing runs the vr_rec_pause_ frames
            // in reverse and resuming runs them forward.
            setMorphingAnimation(mRecord_PlayButton, false, R.drawable.memo_voice_btn_ic_recording, "vr_rec_pause_", 9, 20, getContext());
        }

        @Override
        public void Record_onResumed(SpenContentVoice contentVoice) {
            setMorphingAnimation(mRecord_PlayButton, true, R.drawable.memo_voice_btn_ic_pause, "vr_rec_pause_", 9, 20, getContext());
        }

        @Override
        public void Record_onError(SpenContentVoice contentVoice, int what) {
        }

        @Override
        public void Record_onUpdateTime(SpenContentVoice contentVoice, int mills) {
        }

        @Override
        public void OnInfo(SpenContentVoice contentVoice, int what) {
        }
    };
}
