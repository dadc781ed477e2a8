/*
 * Wraps a native draw loop, referenced by a long handle, and ties it to an Android view through
 * either a hardware-UI functor handler or SurfaceHolder callbacks. The constructor creates the
 * native loop, records the creating thread and, for HWUI_TYPE, builds a functor and handler before
 * passing itself to native code. Surface lifecycle events forward the surface and its size to the
 * native handle. close releases the handle once and drops the view references.
 */
package com.samsung.android.sdk.composer.util;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.samsung.android.sdk.pen.util.SpenHwuiHandler;

public class SpenDrawLoop implements SurfaceHolder.Callback {

	public static final int HWUI_TYPE = 0;
	public static final int SURFACE_TYPE = 1;

	private long nativeDrawLoop = 0;
	private final int mType;
	private View mParent = null;
	private long mNativeHwuiFunctor = 0;
	private SpenHwuiHandler mHwuiHandler = null;
	/**
	 * Id of the constructing thread, which requestInvalidate compares against to choose a direct
	 * or posted invalidate.
	 */
	private long mThreadId = 0;

	public SpenDrawLoop(int type, View parent) {

		mType = type;
		mParent = parent;

		init();
	}

	private void init() {
		nativeDrawLoop = Native_init(mType);
		mThreadId = Thread.currentThread().getId();

		// For SURFACE_TYPE the functor stays 0 and the handler null, so onDraw does nothing and
		// Native_construct receives a null handler.
		if (mType == HWUI_TYPE) {
			mNativeHwuiFunctor = Native_createHwuiFunctor(nativeDrawLoop);
			mHwuiHandler = new SpenHwuiHandler();
			mHwuiHandler.construct(mParent, mNativeHwuiFunctor);
		}

		Native_construct(nativeDrawLoop, this, mHwuiHandler);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void close() {
		// The handle is reset to 0 after finalizing, so a second close skips the native release.
		if (nativeDrawLoop != 0) {
			Native_finalize(nativeDrawLoop, mNativeHwuiFunctor);
			nativeDrawLoop = 0;
			mNativeHwuiFunctor = 0;
		}

		mParent = null;
		mHwuiHandler = null;
	}

	public void onDraw(Canvas canvas) {
		if (mHwuiHandler != null) {
			mHwuiHandler.setGLDrawCallback(canvas);
		}
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void requestInvalidate(int delay) {
		// After close clears mParent, any later redraw requests are ignored.
		if (mParent != null) {
			// Only a zero-delay request on the constructing thread invalidates immediately; a
			// delay of 16 or a call from another thread goes through postInvalidateDelayed
			// instead.
			if (mThreadId == Thread.currentThread().getId() && delay == 0) {
				mParent.invalidate();
			} else {
				mParent.postInvalidateDelayed(delay);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Native_surfaceChanged(nativeDrawLoop, holder.getSurface(), width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Native_surfaceCreated(nativeDrawLoop, holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Native_surfaceDestroyed(nativeDrawLoop);
	}

	private static native long Native_init(int type);
	private static native boolean Native_construct(long nativeDrawLoop, SpenDrawLoop object, SpenHwuiHandler hwuiHandler);
	private static native void Native_finalize(long nativeDrawLoop, long nativeObj);
	private static native long Native_createHwuiFunctor(long nativeDrawLoop);
	private static native boolean Native_surfaceChanged(long nativeDrawLoop, Surface surface, int width, int height);
	private static native boolean Native_surfaceCreated(long nativeDrawLoop, Surface surface);
	private static native void Native_surfaceDestroyed(long nativeDrawLoop);
}
