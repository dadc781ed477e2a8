/*
 * Binds one editing view to the shared voice recording and playback state. The constructor builds
 * a floating voice view, routes its remove-recording request to the host's action listener, seeds
 * the active voice content from VoiceManager and registers an inner state listener in the
 * SDK_Composer slot. That listener keeps mContentVoice current and hides the floating view when
 * recording or playback ends. updateVoiceMenu then decides visibility from that content and the
 * document. Touch and hover events go to the floating view first, and close() detaches the view
 * and unregisters the listener.
 */
package com.samsung.android.sdk.composer.voice;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.composer.document.SpenSDoc;

public class SpenVoiceControl {
    /**
     * Used only for its application context when the state listener creates a media session.
     */
    Activity mActivity = null;
    FloatingVoiceView mFloatingVoiceView = null;
    /**
     * Voice content the state listener last reported active; null after any stop, cancel, complete
     * or error callback, which makes updateVoiceMenu hide the floating view.
     */
    SpenContentVoice    mContentVoice = null;
    private View        mView;
    /**
     * Set through setDocument; while it is null, updateVoiceMenu skips the check that the voice
     * content belongs to the document.
     */
    private SpenSDoc    mDocument;
    VoiceControlActionListener mActionListener = null;

    /**
     * Dialog requests handed to the host; this control shows no dialog itself and drops a request
     * when no listener is set.
     */
    public interface VoiceControlActionListener {
        void onRequestShowRemoveRecordingVoiceDialog();
        void onRequestShowNotEnoughSpaceDialog();
    }

    public SpenVoiceControl(Context context, View view, Activity activity ,
                            VoiceControlActionListener actionListener) {
        this.mView = view;
        this.mActivity = activity;
        this.mActionListener = actionListener;

        mFloatingVoiceView = new FloatingVoiceView(context);
        // mActionListener is read when the request arrives, so a listener later replaced through
        // setActionListener still receives it.
        mFloatingVoiceView.setListener(new SpenFloatingVoiceViewListener() {
            @Override
            public void showRemoveRecordingDialog() {
                if (mActionListener != null){
                    mActionListener.onRequestShowRemoveRecordingVoiceDialog();
                }
            }
        });

        // Seeding here lets a recording or playback that is already running be known before the
        // first state callback reaches this control.
        mContentVoice = VoiceManager.getContentVoice();
        // The SDK_Composer slot holds one listener, so registering here replaces the listener of
        // any earlier control that used the slot.
        setStateListener();
    }

    public void close(){
        if (mFloatingVoiceView != null) {
            // Clearing the listener first stops the floating view from calling back into a closed
            // control.
            mFloatingVoiceView.setListener(null);

            if (mFloatingVoiceView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.removeView(mFloatingVoiceView);
                }
            }
            mFloatingVoiceView = null;
        }
        // The state listener is an inner class holding this control, so it is removed once the
        // control is closed. Only a slot still holding it is cleared, so a newer control keeps its
        // listener.
        VoiceManager.removeStateListener(mVoiceListener);
    }

    public void setActionListener(VoiceControlActionListener actionListener){
        this.mActionListener = actionListener;
    }

    /**
     * The view is added to mView's parent, as a sibling of mView, only when it has no parent yet
     * and mView is attached, so repeated calls add it once.
     */
    public void addFloatingVoiceView(){
        if (mFloatingVoiceView != null) {
            if (mFloatingVoiceView.getParent() == null) {
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.addView(mFloatingVoiceView);
                }
            }
        }
    }

    /**
     * Hides the floating view when no content is active, or when a document is set and
     * getContentIndex reports the content absent (negative). Otherwise it toggles: a shown view
     * hides when openFloatingVoice is true, and a hidden view shows when openFloatingVoice is
     * false and playback or recording is active. For example, with recording active and the view
     * hidden, false shows it while true leaves it hidden; every other combination leaves the view
     * as it is.
     */
    public void updateVoiceMenu(boolean openFloatingVoice) {
        if (mContentVoice == null) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            return;
        }

        if (mDocument != null) {
            if (mDocument.getContentIndex(mContentVoice) < 0) {
                if (mFloatingVoiceView != null) {
                    mFloatingVoiceView.hide();
                }
                return;
            }
        }

        if (mFloatingVoiceView != null) {
            if (mFloatingVoiceView.isShow()) {
                if (openFloatingVoice) {
                    mFloatingVoiceView.hide();
                    return;
                }
            } else {
                if (!openFloatingVoice && (VoiceManager.isPlayingActivated() || VoiceManager.isRecordingActivated())) {
                    mFloatingVoiceView.show();
                    return;
                }
            }
        }
    }

    /**
     * Returns true only when the floating view consumed the event, so the caller can stop its own
     * handling; always false after close().
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mFloatingVoiceView != null) {
            if (mFloatingVoiceView.onTouch(event)) {
                return true;
            }
        }
        return false;
    }

    public boolean onHoverEvent(MotionEvent event) {
        if (mFloatingVoiceView != null) {
            if (mFloatingVoiceView.onHover(event)) {
                return true;
            }
        }
        return false;
    }

    public void  onResumed() {
        if (mFloatingVoiceView != null) {
            mFloatingVoiceView.Resumed();
        }
    }

    /**
     * Null when no recording or playback is active, or after an end or error callback.
     */
    public SpenContentBase getVoiceContent() {
        return mContentVoice;
    }

    public void setDocument(SpenSDoc document) {
        mDocument = document;
    }

    /**
     * Start, pause, resume, prepare and seek callbacks store the reported content and create a
     * media session; stop, cancel, complete and error callbacks hide the floating view, clear the
     * content and release the session.
     */
    SpenVoiceListenerManager.OnStateChanged mVoiceListener = new SpenVoiceListenerManager.OnStateChanged() {

        @Override
        public void Record_onStarted(SpenContentVoice contentVoice,
                String filepath) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Record_onStopped(SpenContentVoice contentVoice) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
        }

        @Override
        public void Record_onCancelled(SpenContentVoice contentVoice) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
        }

        @Override
        public void Record_onPaused(SpenContentVoice contentVoice) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Record_onResumed(SpenContentVoice contentVoice) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Record_onError(SpenContentVoice contentVoice,
                int errorCode) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
            // Of the recording errors, only ERROR_NOT_ENOUGH_STORAGE asks the host for a dialog;
            // the cleanup above runs for every code.
            if (errorCode == SpenVoiceListenerManager.ERROR_NOT_ENOUGH_STORAGE &&
                    mActionListener != null){
                mActionListener.onRequestShowNotEnoughSpaceDialog();
            }
        }

        // Time updates only refresh the content and leave the media session as it is.
        @Override
        public void Record_onUpdateTime(SpenContentVoice contentVoice, int sec) {
            mContentVoice = contentVoice;
        }

        @Override
        public void Play_onError(SpenContentVoice contentVoice, int errorCode) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
        }

        @Override
        public void Play_onPrepared(SpenContentVoice contentVoice,
                int maxDuration) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Play_onStarted(SpenContentVoice contentVoice) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Play_onPaused(SpenContentVoice contentVoice) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Play_onResumed(SpenContentVoice contentVoice) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        @Override
        public void Play_onStopped(SpenContentVoice contentVoice) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
        }

        @Override
        public void Play_onComplete(SpenContentVoice contentVoice) {
            if (mFloatingVoiceView != null) {
                mFloatingVoiceView.hide();
            }
            mContentVoice = null;
            MediaKeyEventManager.getInstance().releaseMediaSession();
        }

        @Override
        public void Play_onSeekComplete(SpenContentVoice contentVoice,
                int remainedTime) {
            mContentVoice = contentVoice;
            MediaKeyEventManager.getInstance().createMediaSession(mActivity.getApplicationContext());
        }

        // Info codes are ignored here.
        @Override
        public void OnInfo(SpenContentVoice contentVoice, int what) {
        }
    };

    /**
     * Called from the constructor; close() undoes it through removeStateListener.
     */
    void setStateListener() {
        VoiceManager.setStateListener(mVoiceListener,
                SpenVoiceListenerManager.ObserverType.SDK_Composer);
    }

}
