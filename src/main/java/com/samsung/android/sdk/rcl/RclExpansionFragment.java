/*
 * A Fragment base that wraps the subclass's view from onCreateView2 in a full-size FrameLayout and
 * hands expansion, locking and fling-to-close to an RclExpansionHelper. As the helper's status
 * listener, it runs its own onExpansion hooks and then forwards each event to an
 * OnExpansionStatusListener taken from the parent fragment or, failing that, the activity. The
 * enabled flag is saved and restored with the instance state. While expansion is disabled,
 * setExpansion fires the start and finish hooks at once, and isExpanded answers from a local flag.
 */
package com.samsung.android.sdk.rcl;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RclExpansionFragment extends Fragment implements RclExpansionHelper.OnExpansionStatusListener {
    /**
     * These are height sentinels. enableExpansion accepts -2 and -1 only as minHeight, and -1 only
     * as maxHeight; any value below these throws.
     */
    public static final int EXPANSION_HEIGHT_AUTO = -1;
    public static final int EXPANSION_HEIGHT_MAX = -2;
    public static final int EXPANSION_ADJUST_UNSPECIFIED = 0;
    public static final int EXPANSION_ADJUST_RESIZE = 1;
    public static final int EXPANSION_ADJUST_PAN = 2;
    private int mMaxHeight = EXPANSION_HEIGHT_AUTO;
    RclExpansionHelper mExpansionHelper;
    boolean mExpansionEnabled;
    private boolean mIsExpanded;
    private OnExpansionStatusListener mExpansionStatusListener;

    public RclExpansionFragment() {
        mExpansionEnabled = false;
        mExpansionHelper = new RclExpansionHelper();
    }

    /**
     * Final, so subclasses supply their content through onCreateView2. A null content view leaves
     * an empty wrapper, and the helper then gets no root view.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout fl = new ExpansionFrameLayout(this.getActivity());
        // A value of -1 is MATCH_PARENT, so the wrapper fills its container in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        fl.setLayoutParams(lp);
        View contentView = this.onCreateView2(inflater, container, savedInstanceState);
        if(contentView != null) {
            fl.addView(contentView);
            mExpansionHelper.setRootView(contentView);
        }

        return fl;
    }

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is re-enabled from the saved bundle before the listener lookup, so the check
        // below also covers restored state.
        if(savedInstanceState != null) {
            mExpansionEnabled = savedInstanceState.getBoolean("$expansionEnabled");
            if(mExpansionEnabled) {
                mExpansionHelper.enable(savedInstanceState);
                mExpansionHelper.setExpansionStatusListener(this);
            }
        }

        mExpansionHelper.setActivity(this.getActivity());
        // The parent fragment takes precedence over the activity as the status listener.
        if (this.getParentFragment() instanceof OnExpansionStatusListener) {
            mExpansionStatusListener = (OnExpansionStatusListener) this.getParentFragment();
        } else if (getActivity() instanceof OnExpansionStatusListener) {
            mExpansionStatusListener = (OnExpansionStatusListener) this.getActivity();
        }

        // Enabled expansion needs a listener, because onStart, onProgress, onFinish and onClose
        // call it directly.
        if (mExpansionEnabled && mExpansionStatusListener == null) {
            if (this.getParentFragment() == null) {
                throw new ClassCastException("Activity(" + this.getActivity() + ") must implement OnExpansionStatusListener.");
            } else {
                throw new ClassCastException("Either Activity(" + this.getActivity() + ") or ParentFragment(" + this.getParentFragment() + ") must implement OnExpansionStatusListener.");
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onActivityCreated.
        outState.putBoolean("$expansionEnabled", mExpansionEnabled);
        mExpansionHelper.onSaveInstanceState(outState);
    }

    public void onDestroyView() {
        super.onDestroyView();
        mExpansionHelper.disable();
    }

    public void enableExpansion(int adjustMode) {
        this.enableExpansion(adjustMode, EXPANSION_HEIGHT_AUTO, EXPANSION_HEIGHT_AUTO);
    }

    public void enableExpansion(int adjustMode, int minHeight, int maxHeight) {
        // The listener check is skipped while no activity is attached; in that case the
        // requirement is enforced later in onActivityCreated.
        if (!(this.getParentFragment() instanceof OnExpansionStatusListener)) {
            if (!(getActivity() instanceof OnExpansionStatusListener) && this.getActivity() != null) {
                if (this.getParentFragment() == null) {
                    throw new ClassCastException("Activity(" + this.getActivity() + ") must implement OnExpansionStatusListener.");
                }

                throw new ClassCastException("Either Activity(" + this.getActivity() + ") or ParentFragment(" + this.getParentFragment() + ") must implement OnExpansionStatusListener.");
            }
        }

        // The order check applies only when both heights are concrete. For example, min 300 with
        // max 200 throws, while min 300 with max AUTO passes.
        if (minHeight >= 0 && maxHeight >= 0 && maxHeight < minHeight) {
            throw new IllegalArgumentException("minHeight can not be bigger than maxHeight");
        } else {
            if (minHeight < -2 || maxHeight < -1) {
                throw new IllegalArgumentException("Do not allow negative numbers as height parameters");
            }
        }

        mExpansionEnabled = true;
        mExpansionHelper.enable(adjustMode, minHeight, maxHeight);
        mExpansionHelper.setExpansionStatusListener(this);
        if (this.getActivity() != null) {
            mExpansionHelper.setActivity(this.getActivity());
        }

    }

    public void setFixedHeight(int height) {
        mExpansionHelper.setFixedHeight(height);
    }

    public void disableExpansion() {
        mExpansionEnabled = false;
        mExpansionHelper.disable();
    }

    public final RclExpansionHelper getExpansionHelper() {
        return mExpansionHelper;
    }

    /**
     * The requested state is recorded first. When expansion is disabled, no helper call happens:
     * both hooks fire immediately and the method returns true.
     */
    public boolean setExpansion(boolean expand) {
        mIsExpanded = expand;
        if (!mExpansionEnabled) {
            this.onExpansionStart(expand);
            this.onExpansionFinish(expand);
            return true;
        } else {
            return mExpansionHelper.setExpansion(expand);
        }
    }

    /**
     * When expansion is disabled, this only passes a request to the helper and leaves mIsExpanded
     * unchanged; when enabled, it behaves like setExpansion.
     */
    protected boolean setExpansionInternal(boolean expand) {
        if (!mExpansionEnabled) {
            mExpansionHelper.requestExpansion(expand);
            return true;
        } else {
            mIsExpanded = expand;
            return mExpansionHelper.setExpansion(expand);
        }
    }

    public void setExpansionMode(int mode) {
        // The mode is validated before the enabled state is checked, so an invalid mode throws
        // IllegalArgumentException even when expansion is disabled.
        if (mode != EXPANSION_ADJUST_UNSPECIFIED && mode != EXPANSION_ADJUST_RESIZE && mode != EXPANSION_ADJUST_PAN) {
            throw new IllegalArgumentException("Invalid expansion mode " + mode);
        } else if (!mExpansionEnabled) {
            throw new RuntimeException("Expansion is disabled.");
        } else {
            mExpansionHelper.setExpansionMode(mode);
        }
    }

    public boolean isLocked() {
        return mExpansionHelper.isLocked();
    }

    public void lock() {
        mExpansionHelper.lock();
    }

    public void unlock() {
        mExpansionHelper.unlock();
    }

    /**
     * A disabled fragment reports the value last stored by setExpansion; an enabled one defers to
     * the helper.
     */
    public boolean isExpanded() {
        return !mExpansionEnabled ? mIsExpanded : mExpansionHelper.isExpanded();
    }

    /**
     * Ancestors are told not to intercept touches once expansion starts. The subclass hook then
     * runs before the external listener is notified.
     */
    public final void onStart(boolean isExpanded) {
        if (this.getView() instanceof ViewGroup) {
            ((ViewGroup)this.getView()).requestDisallowInterceptTouchEvent(true);
        }

        this.onExpansionStart(isExpanded);
        mExpansionStatusListener.onStart(this, isExpanded);
    }

    public final void onProgress(int progress) {
        this.onExpansionProgress(progress);
        mExpansionStatusListener.onProgress(this, progress);
    }

    public final void onFinish(boolean isExpanded) {
        this.onExpansionFinish(isExpanded);
        mExpansionStatusListener.onFinish(this, isExpanded);
    }

    /**
     * Only the subclass hook is notified here; unlike the other callbacks, nothing reaches the
     * external listener.
     */
    public final void onMaxHeightChanged(int maxHeight) {
        this.onExpansionMaxHeightChanged(maxHeight);
    }

    public final void onClose() {
        this.onExpansionClose();
        mExpansionStatusListener.onClose(this);
    }

    public void onExpansionStart(boolean isExpanded) {
    }

    public void onExpansionProgress(int progress) {
    }

    public void onExpansionFinish(boolean isExpanded) {
    }

    protected void onExpansionMaxHeightChanged(int maxHeight) {
    }

    public void onExpansionClose() {
    }

    /**
     * Only the subclass hook is invoked; the helper is not given the new height here.
     */
    public void setMaxHeight(int maxHeight) {
        this.onExpansionMaxHeightChanged(maxHeight);
    }

    /**
     * Both spellings call the same helper method.
     */
    public void enableFlickToClose(boolean isEnabled) {
        mExpansionHelper.enableFlingToClose(isEnabled);
    }

    public void enableFlingToClose(boolean isEnabled) {
        mExpansionHelper.enableFlingToClose(isEnabled);
    }

    // Root container that wraps the content view created by onCreateView2.
    private class ExpansionFrameLayout extends FrameLayout {
        ExpansionFrameLayout(Context context) {
            super(context);
        }
    }

    /**
     * Implemented by the activity or the parent fragment to receive expansion events, each paired
     * with the fragment that raised it.
     */
    public interface OnExpansionStatusListener {
        void onStart(RclExpansionFragment fragment, boolean isExpanded);

        void onProgress(RclExpansionFragment fragment, int progress);

        void onFinish(RclExpansionFragment fragment, boolean isExpanded);

        void onClose(RclExpansionFragment fragment);
    }
}
