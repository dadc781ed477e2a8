/*
 * Exposes regions reported by a listener as virtual accessibility nodes of one host view, and
 * moves accessibility and keyboard focus between them. The public event and callback methods act
 * only while the secure accessibility setting names one of two screen-reader services; that check
 * runs again whenever the registered observer fires. Each refresh pulls a new node list from the
 * listener and merges it with the cached nodes by native id, so reused objects keep their
 * hash-based virtual ids; it then pulls focus back on screen. Directional moves pick a neighbour
 * by list order or by rectangle geometry, ask the listener to scroll, and then request focus.
 */
package com.samsung.android.sdk.composer.accessibility;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.a.e;
import android.support.v4.view.a.f;
import android.support.v4.view.r;
import android.support.v4.widget.i;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import com.samsung.android.sdk.composer.listener.SpenAccessibilityDelegateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class AccessibilityDelegateImpl {
    private final String TAG = "Composer$AccDelegate";
    /**
     * Cached result of isAccessibiliyEnabled; setEnabled updates it, and close forces it to false.
     */
    private boolean mIsEnabled = false;
    private Context mContext;
    private View mHost;
    /**
     * Virtual-view helper installed on the host in the constructor; close sets it to null, so most
     * methods check it first.
     */
    SpenAccessibilityDelegate mDelegate;
    /**
     * Posts delayed root invalidation and delayed focus requests on the thread that built this
     * object.
     */
    SpenAccessibilityHandler mInvalidateHandler;
    private final Handler mHandler = new Handler();
    /**
     * Whenever this observer fires, setEnabled reads the setting again, so the enabled flag
     * follows the setting without polling.
     */
    private final AccessibilityContentObserver mAccessibilityContentResolver = new AccessibilityContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            setEnabled();
        }
    };
    /**
     * Nodes from the latest refresh, in the listener's order; index order is what next/previous
     * navigation follows.
     */
    private List<SpenAccessibilityNodeInfo> mNodeList;
    /**
     * Native id to node: the previous refresh's nodes plus the current ones, used to reuse node
     * objects across refreshes.
     */
    private HashMap<Integer, SpenAccessibilityNodeInfo> mHashMap;
    private SpenAccessibilityDelegateListener mListener;

    /**
     * Order matters: the enabled flag is computed before the observer is registered and before the
     * delegate is attached to the view, so events that arrive early already see the right state.
     */
    public AccessibilityDelegateImpl(View view, SpenAccessibilityDelegateListener l) {
        mDelegate = new SpenAccessibilityDelegate(view);
        mListener = l;
        mContext = view.getContext();
        mHost = view;
        mInvalidateHandler = new SpenAccessibilityHandler();
        setEnabled();
        mAccessibilityContentResolver.register(mContext.getContentResolver());
        r.a(view, mDelegate);
    }

    public void close() {
        // Unregistering comes before mContext is set to null, because the content resolver is
        // reached through that context.
        mAccessibilityContentResolver.unregister(mContext.getContentResolver());
        if (mInvalidateHandler != null) {
            mInvalidateHandler.close();
            mInvalidateHandler = null;
        }
        // Dropping both caches means any virtual id handed out earlier no longer resolves to a
        // node.
        clearCache();

        mHost = null;
        mContext = null;
        mListener = null;
        mDelegate = null;

        mIsEnabled = false;
    }

    private void clearCache() {
        if (mHashMap != null) {
            mHashMap.clear();
            mHashMap = null;
        }
        if (mNodeList != null) {
            mNodeList.clear();
            mNodeList = null;
        }
    }

    /**
     * A change in either direction clears the caches, so nodes are rebuilt from the listener on
     * the next refresh rather than reused from an earlier enabled period. Once mContext is null
     * the check returns false.
     */
    final void setEnabled() {
        boolean enabled = isAccessibiliyEnabled(mContext);
        if (enabled != mIsEnabled) {
            clearCache();
            mIsEnabled = enabled;
        }
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Reports the host as a scrolling container, which matches the scroll forward and backward
     * actions handled by the delegate.
     */
    public CharSequence getAccessibilityClassName() {
        return ScrollView.class.getName();
    }

    /**
     * Hover events go to the delegate only while enabled; otherwise false lets the view handle
     * them normally.
     */
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (isEnabled() && mDelegate != null) {
            return mDelegate.dispatchHoverEvent(event);
        }
        return false;
    }

    /**
     * Returns whether the key was consumed. Only non-UP actions are examined, so each key press is
     * handled once on its down (or repeated) event and the release passes through.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = false;
        // Emulate keyboard navigation between virtual views while the host has accessibility focus.
        if(isEnabled() && hasFocus() && event.getAction() != KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        final int direction = keyToDirection(keyCode);
                        // A repeated key moves several steps at once. For example, repeat count 2
                        // tries up to 3 moves and stops at the first one that fails; the key
                        // counts as handled if at least one move worked.
                        final int count = event.getRepeatCount() + 1;
                        boolean handled = false;
                        for (int i = 0; i < count && moveKeyFocus(direction); i++) {
                            handled = true;
                        }
                        handle = handled;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Repeats are ignored so that holding Enter clicks once. The key is reported
                    // as handled even when no virtual view has keyboard focus.
                    if (event.hasNoModifiers() && event.getRepeatCount() == 0) {
                        clickKeyboardFocusedVirtualView();
                        handle = true;
                    }
                    break;
                case KeyEvent.KEYCODE_TAB:
                    if (event.hasNoModifiers()) {
                        handle = moveKeyFocus(View.FOCUS_FORWARD);
                    } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        handle = moveKeyFocus(View.FOCUS_BACKWARD);
                    }
                    break;
            }
        }
        return handle;
    }

    /**
     * Maps D-pad keys to View focus directions; any other key falls back to FOCUS_DOWN.
     */
    private int keyToDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            default:
                return View.FOCUS_DOWN;
        }
    }

    /**
     * Performs the click action on the keyboard-focused virtual view and also tells the listener,
     * passing the node's native id rather than its virtual id. Integer.MIN_VALUE from the delegate
     * means no virtual view has keyboard focus.
     */
    private boolean clickKeyboardFocusedVirtualView() {
        if (mDelegate != null) {
            final int focusedId = mDelegate.getKeyboardFocusedVirtualViewId();
            if (focusedId != Integer.MIN_VALUE && mHost != null) {
                SpenAccessibilityNodeInfo info = getNodeInfo(focusedId);
                if (info != null) {
                    mDelegate.getAccessibilityNodeProvider(mHost).a(focusedId,
                            AccessibilityNodeInfo.ACTION_CLICK, null);
                    if (mListener != null) {
                        mListener.onClick(info.mNativeId);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves keyboard focus one step from the keyboard-focused node. With no positive id focused,
     * the first on-screen node is used as the starting point, so the first step goes to that
     * node's neighbour. If the target is off screen, the listener is asked to scroll it into view
     * before focus is requested. Returns true only when a non-negative target id was found and the
     * delegate accepted the request.
     */
    private boolean moveKeyFocus(int direction) {
        if (mDelegate != null) {
            int nextId = mDelegate.getKeyboardFocusedVirtualViewId();
            if (nextId > 0) {
                // Do nothing
            } else {
                SpenAccessibilityNodeInfo nodeThree = getFirstNodeInScreen(0);
                if (nodeThree == null) {
                    return false;
                } else {
                    // Virtual ids are node hash codes throughout this class; getId, getNodeList
                    // and getNodeInfo all use the same mapping.
                    nextId = nodeThree.hashCode();
                }
            }
            // Forward/right and backward/left follow list order, while up and down pick by
            // geometry. Moving forward or down aligns the target's bottom with the visible bottom;
            // moving backward or up aligns its top with the visible top.
            switch (direction) {
                case View.FOCUS_FORWARD:
                case View.FOCUS_RIGHT:
                    nextId = getNextNodeId(nextId);
                    if (!isInScreen(nextId)) {
                        moveScreen(moveBottom(nextId));
                    }
                    break;
                case View.FOCUS_BACKWARD:
                case View.FOCUS_LEFT:
                    nextId = getPrevNodeId(nextId);
                    if (!isInScreen(nextId)) {
                        moveScreen(moveTop(nextId));
                    }
                    break;
                case View.FOCUS_UP:
                    nextId = getUpNodeId(nextId);
                    if (!isInScreen(nextId)) {
                        moveScreen(moveTop(nextId));
                    }
                    break;
                case View.FOCUS_DOWN:
                    nextId = getDownNodeId(nextId);
                    if (!isInScreen(nextId)) {
                        moveScreen(moveBottom(nextId));
                    }
                    break;
                default:
                    nextId = Integer.MIN_VALUE;
                    Log.e(TAG, "direction must be one of "
                            + "{FOCUS_FORWARD, FOCUS_BACKWARD, FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    break;
            }
            return nextId >= 0 && mDelegate.requestKeyboardFocusForVirtualView(nextId);
        }
        return false;
    }

    public void onFocusChanged(boolean gainFocus, int direction, Rect
            previouslyFocusedRect) {
        if (isEnabled() && mDelegate != null) {
            mDelegate.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    /**
     * The scroll offset is not used; the handler drops any pending invalidation before posting a
     * new one with zero delay, so a burst of scroll callbacks collapses into one root invalidation
     * on the next loop pass.
     */
    public void onScrollChanged(int scrollY) {
        if (isEnabled()) {
            mInvalidateHandler.invalidateRoot(0);
        }
    }

    final void invalidateRoot() {
        if (mDelegate != null) {
            mDelegate.invalidateRoot();
        }
    }

    private void invalidateVirtualView(int virtualViewId) {
        if (mDelegate != null) {
            mDelegate.invalidateVirtualView(virtualViewId);
        }
    }

    /**
     * Because && binds tighter than ||, this is true if a virtual view holds accessibility focus,
     * or if the host view itself does.
     */
    private boolean hasFocus() {
        return mDelegate != null && mDelegate.getAccessibilityFocusedVirtualViewId() >= 0 ||
                mHost != null && mHost.isAccessibilityFocused();
    }

    /**
     * True when the accessibility-focused virtual view's bound intersects the host's locally
     * visible rectangle. The lookup skips the map fallback, so only nodes in the current list
     * count.
     */
    private boolean isFocusInScreen() {
        if (mDelegate != null) {
            int virtualViewId = mDelegate.getAccessibilityFocusedVirtualViewId();
            if (virtualViewId >= 0) {
                SpenAccessibilityNodeInfo info = getNodeInfo(virtualViewId, false);
                if (info != null) {
                    Rect rect = new Rect();
                    return mHost.getLocalVisibleRect(rect) && Rect.intersects(rect, info.mBound);
                }
            }
        }
        return false;
    }

    /**
     * Same test as isFocusInScreen but for any id; negative ids and ids not in the current list
     * give false.
     */
    final boolean isInScreen(int virtualViewId) {
        if (virtualViewId >= 0) {
            SpenAccessibilityNodeInfo info = getNodeInfo(virtualViewId, false);
            if (info != null) {
                Rect rect = new Rect();
                return mHost.getLocalVisibleRect(rect) && Rect.intersects(rect, info.mBound);
            }
        }
        return false;
    }

    private void printRect(String name, Rect rect) {
    }

    /**
     * Called after each refresh. If focus has scrolled out of view, it moves to the nearest
     * visible node; otherwise only the focused virtual view is invalidated so its new bound and
     * text are picked up. A focused id that is not in the list falls back to a search by
     * direction.
     */
    private void updateFocus(int forceFocusDirection) {
        if (mHost != null && mNodeList != null && mDelegate != null && hasFocus()) {
            if (!isFocusInScreen()) {
                int focusedVirtualViewId = mDelegate.getAccessibilityFocusedVirtualViewId();
                int focusedPosition = getNodeIndex(focusedVirtualViewId);
                SpenAccessibilityNodeInfo info;
                if (focusedPosition < 0) {
                    info = findNextFocusByDirection(forceFocusDirection);
                } else {
                    info = findNextFocusByIndex(focusedPosition);
                }
                if (info != null) {
                    setFocus(info.hashCode());
                }
            } else {
                invalidateVirtualView(mDelegate.getAccessibilityFocusedVirtualViewId());
            }
        }
    }

    /**
     * A direction of zero or less takes the first visible node scanning forward from the start; a
     * positive direction takes the last visible node scanning backward from the end.
     */
    private SpenAccessibilityNodeInfo findNextFocusByDirection(int direction) {
        if (mNodeList == null) {
            return null;
        }
        return direction <= 0 ? getFirstNodeInScreen(0) :
                getLastNodeInScreen(mNodeList.size() - 1);
    }

    /**
     * Returns the node at position if it is visible. Otherwise the search runs toward the
     * viewport. For example, with the visible top at 1000 and the node's bottom at 900, the scan
     * goes forward from that index for the first visible node.
     */
    private SpenAccessibilityNodeInfo findNextFocusByIndex(int position) {
        if (mNodeList == null) {
            return null;
        } else {
            SpenAccessibilityNodeInfo info = mNodeList.get(position);
            if (info == null) {
                return null;
            } else {
                Rect visible = new Rect();
                mHost.getLocalVisibleRect(visible);
                if (Rect.intersects(visible, info.mBound)) {
                    return info;
                } else {
                    if (info.mBound.bottom <= visible.top) {
                        // Node lies above the visible area: first visible node from here on
                        return getFirstNodeInScreen(position);
                    } else {
                        // Node lies below the visible area: last visible node up to here
                        return getLastNodeInScreen(position);
                    }
                }
            }
        }
    }

    /**
     * Scans backward from position, clamped to the last index, for the first node whose bound
     * meets the visible rectangle. If none does, it returns the last node examined, which is the
     * one at index 0, or null for an empty list.
     */
    private SpenAccessibilityNodeInfo getLastNodeInScreen(int position) {
        SpenAccessibilityNodeInfo info = null;
        if (mNodeList != null && mHost != null) {
            Rect visible = new Rect();
            mHost.getLocalVisibleRect(visible);
            final int last = mNodeList.size();
            if (position >= last) {
                position = last - 1;
            }

            for (int i = position; i >= 0; i--) {
                info = mNodeList.get(i);
                if (Rect.intersects(visible, info.mBound)) {
                    return info;
                }
            }
        }
        return info;
    }

    /**
     * Scans forward from position, clamped up to 0, for the first visible node. If none is
     * visible, it returns the last node in the list, or null when the list is empty.
     */
    private SpenAccessibilityNodeInfo getFirstNodeInScreen(int position) {
        SpenAccessibilityNodeInfo info = null;
        if (mNodeList != null && mHost != null) {
            Rect visible = new Rect();
            mHost.getLocalVisibleRect(visible);
            final int end = mNodeList.size();
            if (position <= 0) {
                position = 0;
            }

            for (int i = position; i < end; i++) {
                info = mNodeList.get(i);
                if (Rect.intersects(visible, info.mBound)) {
                    return info;
                }
            }
        }
        return info;
    }

    /**
     * Requests accessibility focus through the delegate's node provider, the same path the
     * framework uses, rather than by changing state directly.
     */
    final void setFocus(int virtualViewId) {
        if (mHost != null && mDelegate != null) {
            mDelegate.getAccessibilityNodeProvider(mHost).a(virtualViewId,
                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Builds the new node list while keeping node identity. When a native id is already in the
     * map, that old object is kept and given the new bound and text, so its hash code, and
     * therefore its virtual id, stays the same. A null list leaves everything as it was.
     */
    private void setNodeListWithCache(List<SpenAccessibilityNodeInfo> list) {
        if (list != null) {
            if (mHashMap == null) {
                mHashMap = new HashMap<Integer, SpenAccessibilityNodeInfo>();
            }

            HashMap<Integer, SpenAccessibilityNodeInfo> nodeTable =
                    new HashMap<Integer, SpenAccessibilityNodeInfo>();
            ArrayList<SpenAccessibilityNodeInfo> nodes =
                    new ArrayList<SpenAccessibilityNodeInfo>();
            // The new map starts with the previous list's nodes, so a node missing from this
            // refresh can still be found by native id on the next refresh.
            if (mNodeList != null) {
                for (SpenAccessibilityNodeInfo info : mNodeList) {
                    nodeTable.put(info.mNativeId, info);
                }
            }

            for (SpenAccessibilityNodeInfo info : list) {
                // For example, if old object A and incoming object B both have native id 7, A
                // receives B's bound and text, A goes into the list, and B is discarded.
                SpenAccessibilityNodeInfo node = mHashMap.get(info.mNativeId);
                if (node != null) {
                    node.mBound = info.mBound;
                    node.mText = info.mText;
                } else {
                    node = info;
                }
                nodes.add(node);
                nodeTable.put(node.mNativeId, node);
            }

            mHashMap.clear();
            // The old map is cleared and then replaced. The list held by mNodeList is cleared in
            // place, so any caller still holding that list sees it empty.
            mHashMap = nodeTable;
            if (mNodeList != null) {
                mNodeList.clear();
            }
            mNodeList = nodes;
        }
    }

    /**
     * Fills the delegate's list of visible virtual ids: refresh from the listener, add each node's
     * hash code in list order, then fix focus. Without a listener, the list is left untouched.
     */
    final void getNodeList(List<Integer> visibleList) {
        if (mListener != null) {
            setNodeListWithCache(mListener.getNodeList());
            if (mNodeList != null) {
                for (SpenAccessibilityNodeInfo info : mNodeList) {
                    visibleList.add(info.hashCode());
                }
                updateFocus(0);
            }
        }
    }

    /**
     * Scans from the end of the list, so where bounds overlap, the node later in the list wins.
     * Returns View.NO_ID when no bound contains the point.
     */
    final int getId(int x, int y) {
        if (mNodeList != null) {
            for (int i = mNodeList.size() - 1; i >= 0; i--) {
                SpenAccessibilityNodeInfo info = mNodeList.get(i);
                if (info.mBound.contains(x, y)) {
                    return info.hashCode();
                }
            }
        }
        return View.NO_ID;
    }

    final SpenAccessibilityNodeInfo getNodeInfo(int virtualViewId) {
        return getNodeInfo(virtualViewId, true);
    }

    /**
     * Looks for the node whose hash code equals the id: first in the current list, then, if
     * allowed, among the map values (which may include last refresh's nodes), and finally by
     * treating the id as a list index. Negative ids and failures are logged and give null.
     */
    private SpenAccessibilityNodeInfo getNodeInfo(int virtualViewId, boolean isSearchHashMap) {
        if (virtualViewId >= 0) {
            if (mNodeList != null) {
                for (SpenAccessibilityNodeInfo info : mNodeList) {
                    if (info.hashCode() == virtualViewId) {
                        return info;
                    }
                }
            }

            if (isSearchHashMap) {
                if (mHashMap != null) {
                    for (Map.Entry<Integer, SpenAccessibilityNodeInfo> entry : mHashMap.entrySet()) {
                        if (entry.getValue().hashCode() == virtualViewId) {
                            return entry.getValue();
                        }
                    }
                }
                if (mNodeList != null && virtualViewId < mNodeList.size()) {
                    return mNodeList.get(virtualViewId);
                }
            }
        }
        Log.e(TAG, "getNodeInfo null = " + "id:" + virtualViewId);
        return null;
    }

    /**
     * Returns the list position of the node with this hash code, or View.NO_ID (-1); ids of zero
     * or less always give -1.
     */
    private int getNodeIndex(int virtualViewId) {
        if (mNodeList != null && virtualViewId > 0) {
            int i = 0;
            for (SpenAccessibilityNodeInfo info : mNodeList) {
                if (info.hashCode() == virtualViewId) {
                    return i;
                }
                i++;
            }
        }
        return View.NO_ID;
    }

    /**
     * Hash code of the following node in list order, or View.NO_ID when the id is unknown or
     * already last.
     */
    final int getNextNodeId(int virtualViewId) {
        if (mNodeList != null) {
            int index = getNodeIndex(virtualViewId);
            if (index >= 0) {
                if (index < mNodeList.size() - 1) {
                    return mNodeList.get(index + 1).hashCode();
                }
            }
        }
        return View.NO_ID;
    }

    /**
     * Hash code of the preceding node, or View.NO_ID when the id is unknown or first.
     */
    final int getPrevNodeId(int virtualViewId) {
        if (mNodeList != null) {
            int index = getNodeIndex(virtualViewId);
            if (index > 0) {
                if (index < mNodeList.size()) {
                    return mNodeList.get(index - 1).hashCode();
                }
            }
        }
        return View.NO_ID;
    }

    /**
     * Only nodes before the current one in list order are considered. The immediate predecessor is
     * the starting best, and each earlier node replaces it when isBetterCandidate prefers it
     * against the current best's rectangle.
     */
    private int getUpNodeId(int virtualViewId) {
        if (mNodeList != null) {
            int index = getNodeIndex(virtualViewId);
            if (index > 0) {
                if (index < mNodeList.size()) {
                    SpenAccessibilityNodeInfo focusNode = mNodeList.get(index);
                    if (focusNode != null) {
                        Rect focusRect = focusNode.mBound;
                        SpenAccessibilityNodeInfo nearest = mNodeList.get(index - 1);
                        Rect nearestRect = new Rect(nearest.mBound);
                        for (int i = index - 1; i >= 0; i--) {
                            SpenAccessibilityNodeInfo info = mNodeList.get(i);
                            if (isBetterCandidate(View.FOCUS_UP, focusRect, info.mBound, nearestRect)) {
                                nearest = info;
                                nearestRect.set(info.mBound);
                            }
                        }
                        return nearest == null ? View.NO_ID : nearest.hashCode();
                    }
                }
            }
        }
        return View.NO_ID;
    }

    /**
     * Mirror of getUpNodeId: only later nodes are scanned, starting from the immediate successor.
     */
    private int getDownNodeId(int virtualViewId) {
        if (mNodeList != null) {
            int index = getNodeIndex(virtualViewId);
            if (index >= 0) {
                if (index < mNodeList.size() - 1) {
                    SpenAccessibilityNodeInfo focusNode = mNodeList.get(index);
                    if (focusNode != null) {
                        Rect focusRect = focusNode.mBound;
                        SpenAccessibilityNodeInfo nearest = mNodeList.get(index + 1);
                        Rect nearestRect = new Rect(nearest.mBound);
                        for (int i = index + 1; i < mNodeList.size(); i++) {
                            SpenAccessibilityNodeInfo info = mNodeList.get(i);
                            if (isBetterCandidate(View.FOCUS_DOWN, focusRect, info.mBound, nearestRect)) {
                                nearest = info;
                                nearestRect.set(info.mBound);
                            }
                        }
                        return nearest == null ? View.NO_ID : nearest.hashCode();
                    }
                }
            }
        }
        return View.NO_ID;
    }

    /**
     * Decides whether rect1 is a better focus target than rect2 when moving from source. Candidacy
     * comes first, then the beam rule, then a weighted distance.
     */
    private boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        if (!isCandidate(source, rect1, direction)) {
            return false;
        }

        // we know that rect1 is a candidate.. if rect2 is not a candidate,
        // rect1 is better
        if (!isCandidate(source, rect2, direction)) {
            return true;
        }

        // if rect1 is better by beam, it wins
        if (beamBeats(direction, source, rect1, rect2)) {
            return true;
        }

        // if rect2 is better, then rect1 cant' be :)
        if (beamBeats(direction, source, rect2, rect1)) {
            return false;
        }

        // otherwise, do fudge-tastic comparison of the major and minor axis
        return (getWeightedDistanceFor(majorAxisDistance(direction, source, rect1),
                minorAxisDistance(direction, source, rect1))
                < getWeightedDistanceFor(majorAxisDistance(direction, source, rect2),
                minorAxisDistance(direction, source, rect2)));
    }

    /**
     * A rectangle is in the beam when it overlaps the source along the axis across the move. Being
     * the only one of the two in the beam gives rect1 the win, but for up and down only while
     * rect1's near edge is closer than rect2's far edge.
     */
    private boolean beamBeats(int direction, Rect source, Rect rect1, Rect rect2) {
        final boolean rect1InSrcBeam = beamsOverlap(direction, source, rect1);
        final boolean rect2InSrcBeam = beamsOverlap(direction, source, rect2);

        // if rect1 isn't exclusively in the src beam, it doesn't win
        if (rect2InSrcBeam || !rect1InSrcBeam) {
            return false;
        }

        // we know rect1 is in the beam, and rect2 is not

        // if rect1 is to the direction of, and rect2 is not, rect1 wins.
        // for example, for direction left, if rect1 is to the left of the source
        // and rect2 is below, then we always prefer the in beam candidate
        if (!isToDirectionOf(direction, source, rect2)) {
            return true;
        }

        // for horizontal directions, being exclusively in beam always wins
        if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
            return true;
        }

        // for vertical directions, beams only beat up to a point:
        // now, as long as rect2 isn't completely closer, rect1 wins
        // e.g for direction down, completely closer means for rect2's top
        // edge to be closer to the source's top edge than rect1's bottom edge.
        return (majorAxisDistance(direction, source, rect1)
                < majorAxisDistanceToFarEdge(direction, source, rect2));
    }

    /**
     * For left and right the beam is the source's vertical extent; for up and down it is its
     * horizontal extent. Edges that only touch still count. For example, a source spanning x
     * 100–200 and a dest spanning x 200–300 overlap for FOCUS_DOWN.
     */
    private boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
        switch (direction) {
            case View.FOCUS_RIGHT:
            case View.FOCUS_LEFT:
                return (rect2.bottom >= rect1.top) && (rect2.top <= rect1.bottom);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return (rect2.right >= rect1.left) && (rect2.left <= rect1.right);
            default:
                return false;
        }
    }

    /**
     * True when dest lies entirely beyond the source's edge in that direction, with shared edges
     * allowed.
     */
    private boolean isToDirectionOf(int direction, Rect src, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return src.left >= dest.right;
            case View.FOCUS_RIGHT:
                return src.right <= dest.left;
            case View.FOCUS_UP:
                return src.top >= dest.bottom;
            case View.FOCUS_DOWN:
                return src.bottom <= dest.top;
            default:
                return false;
        }
    }

    /**
     * Gap between the source's leading edge and dest's nearest edge along the move, clamped at 0
     * for overlapping rectangles. For example, moving down from bottom 200 to a dest with top 260
     * gives 60.
     */
    private int majorAxisDistance(int direction, Rect source, Rect dest) {
        return Math.max(0, majorAxisDistanceRaw(direction, source, dest));
    }

    private int majorAxisDistanceRaw(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_RIGHT:
                return dest.left - source.right;
            case View.FOCUS_UP:
                return source.top - dest.bottom;
            case View.FOCUS_LEFT:
                return source.left - dest.right;
            case View.FOCUS_DOWN:
                return dest.top - source.bottom;
            default:
                return -1;
        }
    }

    /**
     * Clamped to at least 1, so in beamBeats a rect1 with a major distance of 0 still beats a
     * rect2 whose far edge is level with or behind the source.
     */
    private int majorAxisDistanceToFarEdge(int direction, Rect source, Rect dest) {
        return Math.max(1, majorAxisDistanceToFarEdgeRaw(direction, source, dest));
    }

    /**
     * Distance from the source's leading edge to dest's far edge. For example, moving down from
     * bottom 200 to a dest spanning 260–320 gives 120.
     */
    private int majorAxisDistanceToFarEdgeRaw(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_RIGHT:
                return dest.right - source.right;
            case View.FOCUS_UP:
                return source.top - dest.top;
            case View.FOCUS_LEFT:
                return source.left - dest.left;
            case View.FOCUS_DOWN:
                return dest.bottom - source.bottom;
            default:
                return -1;
        }
    }

    /**
     * The major-axis gap counts 13 times its square. For example, major 10 and minor 20 give
     * 13·100 + 400 = 1700, while major 0 and minor 100 give 10000, so a nearer row wins over
     * better alignment.
     */
    private int getWeightedDistanceFor(int majorAxisDistance, int minorAxisDistance) {
        return 13 * majorAxisDistance * majorAxisDistance + minorAxisDistance * minorAxisDistance;
    }

    /**
     * Offset between the two centers across the move, using integer halves. For example, for
     * FOCUS_DOWN, a source spanning x 0–100 (center 50) and a dest spanning x 120–180 (center 150)
     * give 100.
     */
    private int minorAxisDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // the distance between the center verticals
                return Math.abs(
                        ((source.top + source.height() / 2) -
                                ((dest.top + dest.height() / 2))));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                // the distance between the center horizontals
                return Math.abs(
                        ((source.left + source.width() / 2) -
                                ((dest.left + dest.width() / 2))));
            default:
                return -1;
        }
    }

    /**
     * Dest qualifies when both of its edges lie further in the move direction than the source's
     * matching edges, so partial overlap is allowed. For example, for FOCUS_DOWN, a source
     * spanning y 100–200 and a dest spanning y 150–250 qualify, but a dest equal to the source
     * does not.
     */
    private boolean isCandidate(Rect srcRect, Rect destRect, int direction) {
        boolean candidate;
        switch (direction) {
            case View.FOCUS_LEFT:
                candidate = (srcRect.right > destRect.right) &&
                        (srcRect.left > destRect.left);
                break;
            case View.FOCUS_RIGHT:
                candidate = (srcRect.left < destRect.left) &&
                        (srcRect.right < destRect.right);
                break;
            case View.FOCUS_UP:
                candidate = (srcRect.bottom > destRect.bottom) &&
                        (srcRect.top > destRect.top);
                break;
            case View.FOCUS_DOWN:
                candidate = (srcRect.top < destRect.top) &&
                    (srcRect.bottom < destRect.bottom);
                break;
            default:
                Log.e(TAG, "isCandidate - direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                candidate = false;
                break;
        }

        return candidate;
    }

    /**
     * Scroll amount that puts the node's top 10 px below the visible top. For example, with
     * visible top 500 and node top 420, the result is 500 − 420 + 10 = 90. An unknown node gives
     * 0.
     */
    final int moveTop(int virtualViewId) {
        Rect visible = new Rect();
        mHost.getLocalVisibleRect(visible);
        SpenAccessibilityNodeInfo info = getNodeInfo(virtualViewId, false);
        return info != null ? visible.top - info.mBound.top + 10 : 0;
    }

    /**
     * Scroll amount that puts the node's bottom 10 px above the visible bottom. For example, with
     * visible bottom 1500 and node bottom 1600, the result is 1500 − 1600 − 10 = −110. An unknown
     * node gives 0.
     */
    final int moveBottom(int virtualViewId) {
        Rect visible = new Rect();
        mHost.getLocalVisibleRect(visible);
        SpenAccessibilityNodeInfo info = getNodeInfo(virtualViewId, false);
        return info != null ? visible.bottom - info.mBound.bottom - 10 : 0;
    }

    /**
     * Scrolling is left entirely to the listener; the offset is passed on unchanged, with no check
     * of the content's limits.
     */
    final void moveScreen(int y) {
        if (mListener != null) {
            mListener.moveScreen(y);
        }
    }

    /**
     * Two message types: INVALIDATE_ROOT, which is debounced, and SET_FOCUS_INTERVAL, which is
     * coalesced. mFocusId and mIsPending belong to the second type and are only touched on the
     * handler's thread.
     */
    class SpenAccessibilityHandler extends Handler {
        public static final int INVALIDATE_ROOT = 1;
        public static final int SET_FOCUS_INTERVAL = 2;
        private int mFocusId;
        private boolean mIsPending;

        public SpenAccessibilityHandler() {
            super();
            reset();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INVALIDATE_ROOT:
                    AccessibilityDelegateImpl.this.invalidateRoot();
                    break;
                case SET_FOCUS_INTERVAL:
                    // Focus is requested only if the target is visible by the time the delay ends;
                    // reset then allows the next request to be scheduled.
                    if (isInScreen(mFocusId)) {
                        setFocus(mFocusId);
                    }
                    reset();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        public void invalidateRoot(int delay) {
            removeMessages(INVALIDATE_ROOT);
            sendEmptyMessageDelayed(INVALIDATE_ROOT, delay);
        }

        /**
         * Only the first call in a 100 ms window posts a message; later calls only replace
         * mFocusId. So after rapid scroll actions, focus goes to the latest target once.
         */
        public void setFocusAtInterval(int virtualViewId) {
            mFocusId = virtualViewId;
            if (!mIsPending) {
                sendEmptyMessageDelayed(SET_FOCUS_INTERVAL, 100);
                mIsPending = true;
            }
        }

        private void reset() {
            mFocusId = View.NO_ID;
            mIsPending = false;
        }

        /**
         * Clears the pending-focus state and removes both message types, so no callback reaches
         * the outer object after close.
         */
        public void close() {
            reset();
            removeMessages(INVALIDATE_ROOT);
            removeMessages(SET_FOCUS_INTERVAL);
        }
    }

    class SpenAccessibilityDelegate extends i {
        public SpenAccessibilityDelegate(View view) {
            super(view);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, e info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
        }

        @Override
        protected void onPopulateEventForHost(AccessibilityEvent event) {
            super.onPopulateEventForHost(event);
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            super.onPopulateEventForVirtualView(virtualViewId, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                       AccessibilityEvent event) {
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        /**
         * Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel (10.6
         * becomes 11). A miss (View.NO_ID) is returned as Integer.MIN_VALUE.
         */
        @Override
        protected int getVirtualViewAt(float x, float y) {
            final int virtualViewId = getId((int) (x + 0.5f), (int) (y + 0.5f));
            return virtualViewId == View.NO_ID ? Integer.MIN_VALUE : virtualViewId;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            getNodeList(virtualViewIds);
        }

        @Override
        protected void onPopulateNodeForHost(e info) {
            super.onPopulateNodeForHost(info);
            info.e(true);
            info.d(true);
            info.a(true);
            info.f(true);
            info.b(false);
            e.a.c(info.b, true);
            info.a(f.e_3);
            info.a(f.m);
            info.a(f.n);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, e info) {
            // The same two calls are made again below with the node's text and bound; these first
            // calls cover the case where the node is missing or its bound is empty.
            info.b("");
            info.b(new Rect());
            SpenAccessibilityNodeInfo node = getNodeInfo(virtualViewId);
            if (node != null) {
                // Nodes with no bound or an empty bound keep only the defaults set above.
                if (node.mBound != null && !node.mBound.isEmpty()) {
                    // A node with null text is reported with an empty string.
                    final String text = node.mText != null ? node.mText : "";
                    info.b.setText(text);
                    info.b(text);
                    info.b(node.mBound);
                    info.d(true);
                    info.a(true);
                    info.a(f.e_3);
                    info.e(true);
                }
            } else {
                Log.e(TAG, "snodeInfo is null");
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle args) {
            return false;
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            boolean performed = super.performAccessibilityAction(host, action, args);
            if (performed) {
                return true;
            }

            if (mDelegate == null) {
                return false;
            }

            final int focused = mDelegate.getAccessibilityFocusedVirtualViewId();
            switch (action) {
                case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                    final int nextId = getNextNodeId(focused);
                    if (nextId > 0) {
                        int move = moveBottom(nextId);
                        moveScreen(move);
                        if (mInvalidateHandler != null) {
                            mInvalidateHandler.setFocusAtInterval(nextId);
                        }
                        return true;
                    }
                    break;
                }
                case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                    final int prevId = getPrevNodeId(focused);
                    if (prevId > 0) {
                        int move = moveTop(prevId);
                        moveScreen(move);
                        if (mInvalidateHandler != null) {
                            mInvalidateHandler.setFocusAtInterval(prevId);
                        }
                        return true;
                    }
                    break;
                }
            }
            return false;
        }
    }

    /**
     * One region reported by the listener. mBound is compared with the host's local visible
     * rectangle, so it is in host-local coordinates. hashCode is not overridden, so each object's
     * identity hash serves as its virtual id.
     */
    public static class SpenAccessibilityNodeInfo {
        public int mNativeId;
        public Rect mBound;
        public String mText;

        public SpenAccessibilityNodeInfo() {
        }

        public SpenAccessibilityNodeInfo(int id, Rect bound, String text) {
            mNativeId = id;
            mBound = bound;
            mText = text;
        }

        /**
         * Stores the given Rect reference as is; bound changes made later by the caller show
         * through.
         */
        public void set(int id, Rect bound, String text) {
            mNativeId = id;
            mBound = bound;
            mText = text;
        }
    }

    /**
     * The setting is read as one string. Wrapping each service name in (?i).* and .* turns matches
     * into a case-insensitive substring search; the dots in the names are regex wildcards. No
     * context or no setting value gives false.
     */
    public static boolean isAccessibiliyEnabled(Context context) {
        final String serviceString = "com.samsung.android.app.talkback.TalkBackService";
        final String googleServiceString = "com.google.android.marvin.talkback.TalkBackService";
        boolean result = false;
        if (context != null) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if(settingValue != null) {
                try {
                    if (settingValue.matches("(?i).*" + serviceString + ".*") ||
                            settingValue.matches("(?i).*" + googleServiceString + ".*")) {
                        result = true;
                    }
                } catch (PatternSyntaxException e) {
                    Log.e("AcceDelegateImpl", "isTalkBackEnabled() error:" + e.toString());
                }
            }
        }
        return result;
    }
}
