/*
 * Static helpers for the pen setting UI: one builds a frame-by-frame morphing animation from
 * numbered drawable resources and swaps in a final drawable when it ends, one tests whether a
 * color is near-white, and one copies a touch event with new orientation and tilt values. The
 * nested CallbackAnimationDrawable supplies the end-of-animation hook that the morphing helper
 * depends on.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SpenSettingUtil {

    public static void setMorphingAnimation(final ImageView view, boolean isReverse, final int endResId, String prefix,
            int frameCount, int frameDuration, final Context context) {
        // Without a context no resources can be looked up, so the view is left unchanged.
        if (context == null) {
            return;
        }

        CallbackAnimationDrawable animationDrawable = new CallbackAnimationDrawable();
        if (isReverse) {
            // With isReverse true, frames are added in ascending order, otherwise descending.
            // Names are the prefix plus a two-digit number, so prefix "p" with i = 3 gives "p03"
            // and i = 12 gives "p12".
            for (int i = 1; i <= frameCount; i++) {
                String name = prefix + (i < 10 ? "0" : "") + Integer.toString(i);
                int resId = context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so a missing frame is
                // skipped instead of failing.
                if (resId != 0) {
                    Drawable frame = context.getResources().getDrawable(resId, null);
                    animationDrawable.addFrame(frame, frameDuration);
                }
            }
        } else {
            for (int i = frameCount; i > 0; i--) {
                String name = prefix + (i < 10 ? "0" : "") + Integer.toString(i);
                int resId = context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName());
                if (resId != 0) {
                    Drawable frame = context.getResources().getDrawable(resId, null);
                    animationDrawable.addFrame(frame, frameDuration);
                }
            }
        }

        // Once the last frame is shown, the background is replaced with the static endResId
        // drawable, so the view ends on a plain image rather than on an animation frame.
        animationDrawable.setAnimationFinishListener(new CallbackAnimationDrawable.IAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                Drawable drawable = context.getResources().getDrawable(endResId, null);
                view.setBackground(drawable);
            }
        });

        view.setBackground(animationDrawable);
        // One-shot stops the animation on its last frame instead of looping back to the first.
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    public static boolean isAdaptiveColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // True only for low saturation with high brightness, that is near-white: white gives
        // saturation 0 and value 1.0 and passes, while 0xFFF0F0F0 has value 240/255, about 0.94,
        // and fails.
        return hsv[1] < 0.08f && hsv[2] >= 0.95f;
    }

    /**
     * Builds a new single-pointer event from pointer 0 of e, keeping its timing, action, position,
     * pressure, tool type and flags but setting the orientation and tilt axes to the given values.
     * The event comes from MotionEvent.obtain and is returned without being recycled, so the
     * caller owns it; that is why the Recycle lint check is suppressed.
     */
    @SuppressLint("Recycle")
    public static MotionEvent createEvent(MotionEvent e, float orientation, float tilt) {
        // copy the source event's state
        long downTime = e.getDownTime();
        long eventTime = e.getEventTime();
        int metaState = e.getMetaState();
        int buttonState = e.getButtonState();
        float xPrecision = e.getXPrecision();
        float yPrecision = e.getYPrecision();
        int deviceId = e.getDeviceId();
        int edgeFlags = e.getEdgeFlags();
        int source = e.getSource();
        int flags = e.getFlags();

        int toolType = e.getToolType(0);

        // pointer properties
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[1];
        pp[0] = new MotionEvent.PointerProperties();
        pp[0].toolType = toolType;

        // pointer coords
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[1];
        pc[0] = new MotionEvent.PointerCoords();
        pc[0].setAxisValue(MotionEvent.AXIS_ORIENTATION, orientation);
        pc[0].setAxisValue(MotionEvent.AXIS_TILT, tilt);
        pc[0].x = e.getX();
        pc[0].y = e.getY();

        pc[0].pressure = e.getPressure();

        // get MotionEvent object
        int action = e.getAction();
        return MotionEvent.obtain(downTime, eventTime, action, 1, pp, pc, metaState, buttonState, xPrecision, yPrecision,
                deviceId, edgeFlags, source, flags);
    }

    /**
     * AnimationDrawable that calls a listener the first time its last frame is selected.
     */
    static class CallbackAnimationDrawable extends AnimationDrawable {
        private boolean finished;

        private IAnimationFinishListener animationFinishListener;

        @SuppressWarnings("WeakerAccess")
        public IAnimationFinishListener getAnimationFinishListener() {
            return this.animationFinishListener;
        }

        @SuppressWarnings("WeakerAccess")
        public void setAnimationFinishListener(
                IAnimationFinishListener animationFinishListener) {
            this.animationFinishListener = animationFinishListener;
        }

        public CallbackAnimationDrawable() {
            this.finished = false;
        }

        @Override
        public boolean selectDrawable(int idx) {
            boolean frameChanged = super.selectDrawable(idx);
            // notify once when the last frame is reached
            if (idx != 0 || getNumberOfFrames() == 1) {
                if (idx == getNumberOfFrames() - 1 && !finished) {
                    finished = true;
                    if (animationFinishListener != null) {
                        animationFinishListener.onAnimationFinished();
                    }
                }
            }
            return (frameChanged);
        }

        public interface IAnimationFinishListener {
            void onAnimationFinished();
        }
    }
}
