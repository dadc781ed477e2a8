/*
 * Callback contract for an accessibility delegate: scroll the screen, report a click, and supply
 * its node list.
 */
package com.samsung.android.sdk.composer.listener;

import com.samsung.android.sdk.composer.accessibility.AccessibilityDelegateImpl.SpenAccessibilityNodeInfo;

import java.util.List;

public interface SpenAccessibilityDelegateListener {
	void moveScreen(int value);	
	void onClick(int value);
	List<SpenAccessibilityNodeInfo> getNodeList();
}
