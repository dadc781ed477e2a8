/*
 * Reaches hidden Android rendering internals by reflection to register a native GL draw functor on
 * a hardware canvas and to run it on demand. isHWUISupported or initHWUICallbackMethods fills the
 * shared static Method handles once per process by trying canvas class and method pairs in order.
 * construct then binds an instance to a View, records the calling thread and tries to find the
 * View's ViewRootImpl. setGLDrawCallback registers the functor on a given canvas, draw asks for a
 * redraw, and invoke runs the functor at once. Below Lollipop invoke goes through the renderer's
 * canvas; from Lollipop on it goes through ViewRootImpl.invokeFunctor.
 */
package com.samsung.android.sdk.pen.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SpenHwuiHandler {
    private static final String TAG = "SpenHwuiHandler";
    /**
     * Native functor pointer handed to the platform; it is narrowed to int wherever the
     * pre-Lollipop methods are used.
     */
    private long mNativeDrawGLFunctor = 0;
    private Object mViewRootImpl = null;
    private View mView = null;
    /**
     * Id of the thread that called construct; draw compares the current thread against it.
     */
    private long mThreadId = 0;
    private static final String WINDOW_MANAGER_GLOBAL_CLASS = "android.view.WindowManagerGlobal";
    private static final String VIEW_ROOT_IMPL_CLASS = "android.view.ViewRootImpl";

    /**
     * Static handles shared by every instance, filled by findHWUICallbackMethods and read by the
     * instance methods.
     */
    private static Method mGetViewRootImplMethod;
    private static Method mCallDrawGLFunctionMethod = null;

    // Candidate canvas classes and GL callback methods, tried in order
    private static final String[][] mReflectionMap = {
            {"android.graphics.RecordingCanvas", "callDrawGLFunction2"},
            {"android.view.DisplayListCanvas", "callDrawGLFunction2"},
            {"android.view.GLES20Canvas", "callDrawGLFunction"},
            {"android.view.GLES20Canvas", "callDrawGLFunction2"} };

    /**
     * Pre-Lollipop chain ViewRootImpl.mAttachInfo, then AttachInfo.mHardwareRenderer, then
     * GlRenderer.mCanvas, cached by canInvoke on first use.
     */
    private static Field mCanvasField = null;
    private static Field mAttachInfoField = null;
    private static Field mHardwareRendererField = null;

    /**
     * Pre-Lollipop GLES20Canvas methods, each taking the functor as an int.
     */
    private static Method mAttachFunctor = null;
    private static Method mInvokeFunctors = null;
    private static Method mDetachFunctor = null;

    /**
     * From Lollipop on, ViewRootImpl.invokeFunctor(long, boolean), looked up together with the
     * canvas method.
     */
    private static Method mInvokeFunctor = null;


    /**
     * Needs isHWUISupported or initHWUICallbackMethods to have run first, since later calls use
     * the static handles they fill. Returns createInvoke's result, which stays true even when no
     * root was found.
     */
    public boolean construct(View view, final long nativeDrawFunctorCommon) {
        mView = view;
        mThreadId = Thread.currentThread().getId();
        mNativeDrawGLFunctor = nativeDrawFunctorCommon;

        return createInvoke();
    }

    public boolean setGLDrawCallback(Canvas canvas) {
        // Register a function pointer to our GL callback function.
        try {
            // The handle was looked up with an int parameter below Lollipop, so the pointer is
            // narrowed to match; otherwise the long is passed as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int nativeFunctor = (int)mNativeDrawGLFunctor;
                mCallDrawGLFunctionMethod.invoke(canvas, nativeFunctor);
            } else {
                mCallDrawGLFunctionMethod.invoke(canvas, mNativeDrawGLFunctor);
            }
        }
        catch (Exception e) {
            // Reflection failures are only logged here; the method still returns true.
            Log.e(TAG, e.toString());
        }

        // Resolves the root now if construct ran before the View was added to a window, so a later
        // invoke finds it.
        if (mViewRootImpl == null) {
            Log.d(TAG, "mViewRootImpl = null. Force to initialize mViewRootImpl");
            if (!canInvoke()) {
                Log.e(TAG, "Something wrong. ViewRootImpl should be already accessible");
            }
        }
        return true;
    }

    /**
     * View.invalidate may only be called on the UI thread, so calls from any thread other than the
     * one that ran construct go through postInvalidate, which schedules the invalidation there.
     */
    public void draw(RectF dirty) {
        // Request View.invalidate to trigger next draw request
        long threadId =  Thread.currentThread().getId();
        if (mThreadId == threadId) {
            mView.invalidate();
        } else {
            mView.postInvalidate();
        }
    }

    /**
     * Returns false when close cleared the View or the View has no root yet, while reflection
     * failures throw RuntimeException instead. From Lollipop on, a found root is enough. Below
     * Lollipop each field and method handle is also looked up, but only while it is still null.
     */
    public boolean canInvoke() {
        boolean result = true;
        if (mView != null) {
            try {
                if (mViewRootImpl == null) {
                    // If viewRootImpl is already initialized, then there is no point to get it again
                    mViewRootImpl = mGetViewRootImplMethod.invoke(mView);
                }
            }
            catch (Exception e) {
                throw new RuntimeException("Invalid reflection", e);
            }
            if (mViewRootImpl != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        if (mAttachInfoField == null) {
                            Class<?> viewRootImplClass = Class.forName(VIEW_ROOT_IMPL_CLASS);
                            mAttachInfoField = viewRootImplClass.getDeclaredField("mAttachInfo");
                            mAttachInfoField.setAccessible(true);
                        }
                        if (mHardwareRendererField == null) {
                            Class<?> viewAttachInfoClass = Class.forName("android.view.View$AttachInfo");
                            mHardwareRendererField = viewAttachInfoClass.getDeclaredField("mHardwareRenderer");
                            mHardwareRendererField.setAccessible(true);
                        }
                        if (mCanvasField == null) {
                            Class<?> hardwareRendererClass = Class.forName("android.view.HardwareRenderer$GlRenderer");
                            mCanvasField = hardwareRendererClass.getDeclaredField("mCanvas");
                           mCanvasField.setAccessible(true);
                        }
                        Class<?> canvasClass = Class.forName("android.view.GLES20Canvas");
                        if (mAttachFunctor == null) {
                            mAttachFunctor = canvasClass.getMethod("attachFunctor", new Class[] { int.class });
                        }
                        if (mInvokeFunctors == null) {
                            mInvokeFunctors = canvasClass.getMethod("invokeFunctors", new Class[] { Rect.class });
                        }
                        if (mDetachFunctor == null) {
                            mDetachFunctor = canvasClass.getMethod("detachFunctor", new Class[] { int.class });
                        }
                    }
                    catch (Exception e) {
                        throw new RuntimeException("Invalid reflection", e);
                    }
                    result = mAttachInfoField != null && mHardwareRendererField != null && mCanvasField != null &&
                             mAttachFunctor != null && mInvokeFunctors != null && mDetachFunctor != null;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean invoke() {
        boolean result = true;
        Log.i(TAG, "invoke()");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (canInvoke()) {
                    Object viewAttachInfo = mAttachInfoField.get(mViewRootImpl);
                    // A root whose window has no hardware renderer yields null here, and the call
                    // returns false.
                    Object hardwareRenderer = viewAttachInfo != null ? mHardwareRendererField.get(viewAttachInfo) : null;
                    if (hardwareRenderer != null) {
                        Canvas canvas = (Canvas)mCanvasField.get(hardwareRenderer);
                        // Attaches the functor to the renderer's canvas, runs it through
                        // invokeFunctors with an empty Rect, then detaches it, so it does not stay
                        // attached after this call.
                        mAttachFunctor.invoke(canvas, (int)mNativeDrawGLFunctor);
                        Rect dirty = new Rect();
                        mInvokeFunctors.invoke(canvas, dirty);
                        mDetachFunctor.invoke(canvas, (int)mNativeDrawGLFunctor);
                    } else {
                        Log.e(TAG, "failed to Invoke hwuiFunctor: hardwareRenderer == null");
                        result = false;
                    }
                } else {
                    Log.e(TAG, "failed to Invoke hwuiFunctor under L");
                    result = false;
                }
            }
            catch (Exception e) {
                throw new RuntimeException("Invalid reflection", e);
            }
        } else {
            try {
                if (canInvoke()) {
                    // Passes the long pointer and true straight to ViewRootImpl.invokeFunctor.
                    mInvokeFunctor.invoke(mViewRootImpl, mNativeDrawGLFunctor, true);
                } else {
                    Log.e(TAG, "failed to Invoke hwuiFunctor: viewRootImpl == null");
                    result = false;
                }
            } catch (Exception e) {
                throw new RuntimeException("Invalid reflection", e);
            }
        }
        return result;
    }

    /**
     * Takes the root in WindowManagerGlobal.mRoots whose window holds the View, if any. The root stays null until a
     * window has been added. Failures are logged, and the result is always true.
     */
    private boolean createInvoke() {
        try {
            Class<?> windowManagerClass = Class.forName(WINDOW_MANAGER_GLOBAL_CLASS);
            Method getInstanceMethod = windowManagerClass.getMethod("getInstance");
            Field mRootsField = windowManagerClass.getDeclaredField("mRoots");
            mRootsField.setAccessible(true);
            Field mViewsField = windowManagerClass.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            Object windowManager = getInstanceMethod.invoke(null);
            ArrayList<Object> mRoots = (ArrayList<Object>) mRootsField.get(windowManager);
            ArrayList<Object> mViews = (ArrayList<Object>) mViewsField.get(windowManager);
            // The code treats mViews and mRoots as parallel lists, so the position of the View's
            // root view in mViews selects its root. An index of -1 (View not added, or mView null)
            // leaves mViewRootImpl as it was.
            int index = mView != null ? mViews.indexOf(mView.getRootView()) : -1;
            if (index >= 0 && index < mRoots.size()) {
                mViewRootImpl = mRoots.get(index);
            }
            if (mViewRootImpl == null) {
                Log.w(TAG, "ViewRootImpl is not initialized yet. Calls to invoke() before first draw is dangerous!!!.");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "createImvoke - ClassNotFoundException");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "createImvoke - NoSuchMethodException");
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "createImvoke - NoSuchFieldException");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "createImvoke - InvocationTargetException");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "createImvoke - IllegalAccessException");
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Looks up methodName on className with an int parameter below Lollipop and a long one
     * otherwise, writing it to the shared handle. found is set right after that lookup, so the
     * returned value reflects the canvas method alone, even if the getViewRootImpl or
     * invokeFunctor lookups after it fail.
     */
    private static boolean findHWUICallbackMethods(final String className, final String methodName) {
        boolean found = false;
        try {
            Class<?> canvasClass = Class.forName(className);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mCallDrawGLFunctionMethod = canvasClass.getMethod(methodName, new Class[]{int.class});
            } else {
                mCallDrawGLFunctionMethod = canvasClass.getMethod(methodName, new Class[]{long.class});
            }
            found = true;
            Class<?> viewRootImplClass = Class.forName(VIEW_ROOT_IMPL_CLASS);
            mGetViewRootImplMethod = View.class.getMethod("getViewRootImpl");
            mInvokeFunctor = viewRootImplClass.getMethod("invokeFunctor", new Class[] {long.class, boolean.class});
        }
        catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException; couldn't find class: " + className);
        }
        catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException; in " + className + "there is no method: " + methodName);
        }

        if (!found) {
            return false;
        }
        return true;
    }
    /**
     * Runs the lookup only while either handle is still null, so after a success later calls do no
     * reflection. Only these two handles are checked.
     */
    public static boolean isHWUISupported() {
        boolean result = true;
        if (mGetViewRootImplMethod == null || mCallDrawGLFunctionMethod == null) {
            initHWUICallbackMethods();
            // check sanity
            if (mGetViewRootImplMethod == null || mCallDrawGLFunctionMethod == null) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Tries each pair in mReflectionMap in order and stops at the first whose canvas method
     * exists. For example, where RecordingCanvas is missing but DisplayListCanvas has
     * callDrawGLFunction2, the second pair wins. When none match, the handles stay null and
     * isHWUISupported returns false.
     */
    public static void initHWUICallbackMethods() {
        SpenHiddenAPI.unhide();
        int size = mReflectionMap.length;
        for (int i=0; i < size; ++i) {
            Log.d(TAG, "hwui check: " + mReflectionMap[i][0] + "::" + mReflectionMap[i][1]);
            if (findHWUICallbackMethods(mReflectionMap[i][0], mReflectionMap[i][1]) == true) {
                Log.i(TAG, "FINDED hwui: " +  mReflectionMap[i][0] + "::" + mReflectionMap[i][1]);
                break;
            }
        }
    }
    /**
     * After this, canInvoke returns false; the static handles and mNativeDrawGLFunctor stay set.
     */
    public void close() {
        Log.d(TAG, "close");
        mView = null;
        if (mViewRootImpl != null) {
            mViewRootImpl = null;
        }
    }
}
