/*
 * Java side of a native composer context. The constructor calls init, which creates a SpenDisplay,
 * obtains a native handle from Native_init and pushes device state into it: debug level, desktop
 * mode, window focus, system font, direct pen input, air view and options. Every native call is
 * guarded by nativeContext != 0, so calls made before a successful init or after close do nothing.
 * onConfigurationChanged and onActivityResumed refresh parts of that state, and close releases the
 * speech helper, the native context and the display.
 */
package com.samsung.android.sdk.composer.context;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.samsung.android.sdk.composer.accessibility.AccessibilityTtsUtil;
import com.samsung.android.sdk.composer.util.ComposerUtil;
import com.samsung.android.sdk.pen.engineimpl.display.SpenDisplay;
import com.samsung.android.sdk.pen.util.SpenAnalyticsUtil;
import com.samsung.android.sdk.pen.util.SpenCommonUtil;
import com.samsung.android.sdk.pen.util.SpenFont;
import com.samsung.android.spen.libwrapper.TypefaceWrapper;
import com.samsung.android.spen.libwrapper.ViewWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SpenComposerContext {
	private static final String TAG = "SpenComposerContext";
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;
    public static final int LAYOUT_DIRECTION_LTR = 0;
    public static final int LAYOUT_DIRECTION_RTL = 1;
    public static final int LAYOUT_DIRECTION_INHERIT = 2;
    public static final int LAYOUT_DIRECTION_LOCALE = 3;
	/**
	 * These reflection handles are static, so they are shared by all instances and looked up once,
	 * on the first successful getDebugLevel call.
	 */
	private static Class<?> mSystemPropertiesClazz = null;
    private static Method mGetIntMethod = null;
    /**
     * Zero means there is no native context: init was skipped, Native_init returned 0, or close
     * has run.
     */
    private long nativeContext = 0;
    private View mParent = null;
    private Activity mActivity = null;
    private AccessibilityTtsUtil mAccessibilityTtsUtil = null;
    private SpenDisplay mDisplay = null;
    /**
     * Stays false until setAirViewEnabled runs with a live native context.
     */
    private boolean mIsAirViewEnabled = false;

	private static final String DISPLAY_CATEGORY_BUILTIN = "com.samsung.android.hardware.display.category.BUILTIN";

	/**
	 * With a null parent nothing is created, every field keeps its default, and each public setter
	 * becomes a no-op. The display must exist before Native_init because its handle is passed in.
	 */
	private void init() {
        if (mParent != null) {
            mDisplay = new SpenDisplay(mParent.getContext());
            nativeContext = Native_init(this, mDisplay.handle);
            mAccessibilityTtsUtil = new AccessibilityTtsUtil(mParent.getContext());
            setDebugLevel(SpenComposerContext.getDebugLevel());
            setDesktopMode(SpenCommonUtil.isDesktopMode(mParent.getContext()));
            setWindowFocus(mParent.hasWindowFocus());
            setSystemFontPath(getSystemFontPath());
            setDirectPenInputEnabled();
            setAirViewEnabled();
            setLocaleList();
            // These two calls reach native code directly, so they repeat the handle check that the
            // setters do internally.
            if (nativeContext != 0) {
            	Native_setIsOtherCorpDevice(nativeContext, ComposerUtil.isOtherCorpDevice());
                Native_setOption(nativeContext, ComposerUtil.isUPSM(mActivity), -1);
            }
            SpenAnalyticsUtil.getInstance().init();
        }
    }

	public SpenComposerContext(View parent, Activity activity) {
        mParent = parent;
        mActivity = activity;
        init();
    }

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void close() {
        // The native context is zeroed before the display is closed, so it never outlives the
        // display handle it was given.
        if(mAccessibilityTtsUtil != null){
        	mAccessibilityTtsUtil.close();
        	mAccessibilityTtsUtil = null;
        }
        if(nativeContext != 0){
        	Native_finalize(nativeContext);
        	nativeContext = 0;
        }
        mActivity = null;
        mParent = null;
        // The analytics util is a shared instance, so clearing its listener affects every user of
        // it.
        SpenAnalyticsUtil.getInstance().setListener(null);
        if(mDisplay != null) {
            mDisplay.close();
        }
        mDisplay = null;
    }

    public void setScreenSize(int width, int height)
    {
    	if(nativeContext != 0){
    		Native_setScreenSize(nativeContext, width, height);
    	}
    }

    public void setMode(int mode)
    {
    	if(nativeContext != 0){
    		Native_setMode(nativeContext, mode);
    	}
    }
    
    /**
     * Reads the composer debug property through reflection. It returns 0 when the class or method
     * cannot be found, when the call fails, or when the property is unset.
     */
    public static int getDebugLevel() {
        int returnValue = 0;
        try {
            // If an earlier lookup failed, the lookup is retried on each call.
            if (mSystemPropertiesClazz == null || mGetIntMethod == null) {
                mSystemPropertiesClazz = Class.forName("android.os.SystemProperties");
                mGetIntMethod = mSystemPropertiesClazz.getMethod("getInt", new Class[] { String.class, int.class });
            }
            if (mSystemPropertiesClazz != null && mGetIntMethod != null) {
                // The first argument to invoke is ignored because getInt is static.
                returnValue = (Integer) mGetIntMethod.invoke(mSystemPropertiesClazz,
                        "persist.sys.composer.debug", 0);
            }
        } catch (Exception localException) {
        }
        return returnValue;
    }
    
    public void setDebugLevel(int debugLevel)
    {
    	if(nativeContext != 0){
    		Native_setDebugLevel(nativeContext, debugLevel);
    	}
    }

    public void setHighlightText(String highlightText)
    {
    	if(nativeContext != 0){
    		Native_setHighlightText(nativeContext, highlightText);
    	}
    }

    public void setSystemFontPath(String systemFontPath)
    {
    	if(nativeContext != 0){
    		Native_setSystemFontPath(nativeContext, systemFontPath);
    	}
    }

    public void setDesktopMode(boolean isDeskopMode)
    {
    	if(nativeContext != 0){
    		Native_setDesktopMode(nativeContext, isDeskopMode);
    	}
    }
    
    public void setWindowFocus(final boolean hasFocus)
    {
    	if(nativeContext != 0){
    		Native_setWindowFocus(nativeContext, hasFocus);
    	}
    }

    public void setDoubleTapSelectionEnabled(Context context)
    {
    	if(nativeContext != 0)
    	{
    		Native_setDoubleTapSelectionEnabled(nativeContext, SpenCommonUtil.isDoubleTapSelectionEnabled(context));
    	}
    }

	public void setRippleEffectEnabled(boolean isRippleEffect)
    {
		if(nativeContext != 0)
    	{
    		Native_setRippleEffectEnabled(nativeContext, isRippleEffect);
    	}
    }
	
    public int getMode()
    {
    	if(nativeContext != 0){
    		return Native_getMode(nativeContext);
    	}
    	// A return of 0 here cannot be told apart from a native mode of 0.
    	return 0;
    }

	public void onConfigurationChanged(Configuration newConfig) 
	{	
		// A non-null parent means init ran and close has not, since close clears both the parent
		// and the display. The new metrics are copied into the existing display object, so the
		// same handle is resent, and the temporary display is then closed.
		if (mParent != null) {
		    SpenDisplay newDisplay = new SpenDisplay(mParent.getContext());
		    mDisplay.copy(newDisplay);
		    newDisplay.close();

		    setDisplay(mDisplay);

			setLocaleList();
		}
	}

    /**
     * A non-null speech helper serves as the sign that init ran and close has not yet been called.
     */
    public void onActivityResumed(Activity activity) 
	{
        if (mAccessibilityTtsUtil != null) {
            setDebugLevel(SpenComposerContext.getDebugLevel());
            setDirectPenInputEnabled();
            setAirViewEnabled();
        }
    }

    /**
     * Returns null when the wrapper throws, and init passes that null on to the native side.
     */
    private String getSystemFontPath() {
        String systemFontPath = null;
        try {
                systemFontPath = TypefaceWrapper.create(mParent.getContext()).getFontPathOfCurrentFontStyle(mParent.getContext(), Typeface.NORMAL);
        } catch (PlatformException e) {
            e.printStackTrace();
        }
        return systemFontPath;
    }

    private void onSpeak(String content) {
        Log.d(TAG, "onSpeak content : " + content);
        if (mAccessibilityTtsUtil != null)
            mAccessibilityTtsUtil.speakWithVibrator(content);
    }
    
    /**
     * Turns direct pen input on only long enough to ask whether it can start, then turns it off
     * again. If the wrapper throws, the native state is left as it was.
     */
    public void setDirectPenInputEnabled() {
        try {
            final ViewWrapper viewWrapper = ViewWrapper.create(mParent.getContext(), mParent);
            viewWrapper.setDirectPenInputEnabled(true);
            final boolean directPenInputEnabled = viewWrapper.getDirectPenInput(true).canStartDirectPenInput(true);
            Log.d(TAG, "directPenInputEnabled="+directPenInputEnabled);
            viewWrapper.setDirectPenInputEnabled(false);
            if (nativeContext != 0) {
                Native_setDirectPenInputEnabled(nativeContext, directPenInputEnabled);
            }
        } catch (PlatformException e) {}
    }
    
    /**
     * A nonzero value of the pen hovering system setting counts as enabled; a missing setting
     * reads as 0, which means disabled.
     */
    private void setAirViewEnabled() {
        if(nativeContext != 0){
            mIsAirViewEnabled = Settings.System.getInt(mParent.getContext().getContentResolver(), "pen_hovering", 0) != 0;
            Native_setAirViewEnabled(nativeContext, mIsAirViewEnabled);
        }
    }
    
    public boolean isAirViewEnabled() {
        return mIsAirViewEnabled;
    }
    
    private void setLocaleList() {
        if(nativeContext != 0){
            HashMap<String, String> localeList = new HashMap<String, String>();
            new SpenFont(mActivity, localeList);
        }
    }

    /**
     * True only while the speech helper exists and it reports TalkBack as enabled.
     */
    public boolean isTalkBackEnabled()
	{
		return mAccessibilityTtsUtil != null
				&& mAccessibilityTtsUtil.isTalkBackEnabled();
	}

    public void setAGifEnabled(boolean enabled) 
	{
		if (nativeContext != 0) {
			Native_setAGifEnabled(nativeContext, enabled);
		}
    }

	public boolean isAGifEnabled() 
	{
		if (nativeContext != 0) {
			return Native_isAGifEnabled(nativeContext);
		}
		// Reports false when there is no native context.
		return false;
	}

    public void setOption(boolean upsm, int bgColor)
    {
        if (nativeContext != 0)
        {
            Native_setOption(nativeContext, upsm, bgColor);
        }
    }

    public void setDisplay(SpenDisplay display) {
        // A null display is ignored, leaving the native side on its current display.
        if (nativeContext != 0 && display != null) {
            Native_setDisplay(nativeContext, display.handle);
        }
    }

    private static native void Native_finalize(long ndkContext);

    /**
     * Returns the native handle that every other native method takes as its first argument; 0
     * leaves the context unusable.
     */
    private static native long Native_init(SpenComposerContext self, long npxperdpp);

    private static native void Native_setScreenSize(long ndkContext, int width, int height);

    private static native void Native_setMode(long ndkContext, int mode);

    private static native void Native_setDebugLevel(long ndkContext, final int debugLevel);

    private static native void Native_setHighlightText(long ndkContext, final String highlightText);

    private static native void Native_setSystemFontPath(long ndkContext, final String systemFontPath);

    private static native void Native_setDesktopMode(long ndkContext, final boolean isDeskopMode);

    private static native void Native_setWindowFocus(long ndkContext, final boolean hasFocus);

    private static native void Native_setDoubleTapSelectionEnabled(long ndkContext, final boolean enabled);

    private static native void Native_setRippleEffectEnabled(long ndkContext, final boolean enabled);

    private static native int Native_getMode(long ndkContext);
    
    private static native void Native_setDirectPenInputEnabled(long ndkContext, final boolean enabled);
    
    private static native void Native_setAirViewEnabled(long ndkContext, final boolean enabled);

    private static native void Native_setAGifEnabled(long ndkContext, boolean isAGif);

	private static native boolean Native_isAGifEnabled(long ndkContext);

	private static native void Native_setOption(long ndkContext, boolean upsm, int backgroundColor);

	private static native void Native_setDisplay(long ndkContext, long npxperdpp);

    private static native void Native_setIsOtherCorpDevice(long ndkContext, boolean isOtherCorpDevice);
}
