package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

/**
 * Plays the video of an object (its "VideoPath" extra) over the object's place in the view, in
 * the layout that holds the view.
 */
public class WritingObjectRuntimeVideo {
    public interface ActionListener {
        void onUpdate();

        void onCloseControl();

        void onCompleted();
    }

    private final Context context;
    private ViewGroup parent;
    private VideoView video;
    private SpenObjectBase object;
    private ActionListener listener;
    private final PointF pan = new PointF();
    private final PointF startPos = new PointF();
    private float zoomRatio = 1.0f;

    public WritingObjectRuntimeVideo(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * How the view shows the page: its pan, zoom and where the page starts on screen.
     */
    public void setPosition(PointF pan, float zoomRatio, PointF startPos) {
        this.pan.set(pan);
        this.zoomRatio = zoomRatio;
        this.startPos.set(startPos);
    }

    /**
     * Closes the control and plays the object's video over it; false when there is no layout to
     * show it in.
     */
    public boolean start(SpenObjectBase object) {
        if (parent == null) {
            return false;
        }
        stop();
        this.object = object;
        video = new VideoView(context);
        video.setVideoPath(object.getExtraDataString("VideoPath"));
        video.setOnCompletionListener(player -> {
            stop();
            if (listener != null) {
                listener.onCompleted();
            }
        });
        parent.addView(video);
        updateRect();
        if (listener != null) {
            listener.onCloseControl();
        }
        video.start();
        return true;
    }

    /**
     * Moves the video to where the object shows now.
     */
    public void updateRect() {
        if (video == null || object == null) {
            return;
        }
        RectF rect = object.getRect();
        ViewGroup.LayoutParams params = video.getLayoutParams();
        params.width = (int) (rect.width() * zoomRatio);
        params.height = (int) (rect.height() * zoomRatio);
        video.setLayoutParams(params);
        video.setX((rect.left - pan.x) * zoomRatio + startPos.x);
        video.setY((rect.top - pan.y) * zoomRatio + startPos.y);
        if (listener != null) {
            listener.onUpdate();
        }
    }

    public boolean isPlay() {
        return video != null && video.isPlaying();
    }

    public void stop() {
        if (video != null) {
            video.stopPlayback();
            parent.removeView(video);
            video = null;
        }
    }

    public void close() {
        stop();
        parent = null;
        listener = null;
    }
}
