/*
 * Abstract callback base for a writing control. Every hook has a default body: each boolean hook
 * returns false and each void hook does nothing. A subclass overrides only the events it cares
 * about, and the rest keep their defaults.
 */
package com.samsung.android.sdk.composer;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

/**
 * The class is abstract but declares no abstract method, so a subclass can be empty and still
 * compile.
 */
public abstract class SpenWritingControlListener {
	 public void onCreateContextMenu(ContextMenu menu) {}

	public boolean onPreCreateActionMode()
    {
        return false;
    }
    public boolean onCreateActionMode(Object mode, Menu menu)
    {
        return false;
    }
    public boolean onActionItemClicked(Object mode, MenuItem item)
    {
        return false;
    }
    public boolean onShowSoftInput(boolean state)
    {
        return false;
    }
    public boolean onShowClipboard(boolean state)
    {
        return false;
    }
    /**
     * The key code and event are marked final, so an override that captures them in an inner class
     * or lambda can use them directly.
     */
    public boolean onKeyShortcut(final int keyCode, final KeyEvent event)
    {
        return false;
    }
    public void onControlFocusChanged(boolean hasFocus)
    {
    }
    /**
     * Receives the shape object of the text box whose focus changed, along with the new focus
     * state.
     */
    public void onTextBoxFocusChanged(SpenObjectShape textBox, boolean hasFocus)
    {
    }
    public void onTextSpanChanged(SpenSettingTextInfo textInfo)
    {
    }
    public void onTextSelectionChanged(int selectionStart, int selectionEnd)
    {
    }
    public void onTextChanged()
    {
    }
    
    public boolean onPerformContextMenuAction(int id)
    {
    	return false;
    }

    public void onShowCalculationPopup(int returnType, String s) {
    }

    public void onDrawing(int status)
    {       
    }

    public void onMoreButtonDown(String tag)
    {
    }
}
