package com.samsung.android.sdk.composer;

import android.support.v13.view.inputmethod.InputContentInfoCompat;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentHandWriting;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

/**
 * <p>
 * Provides callback of events related to Composer operations.
 * </p>
 */
public abstract class SpenActionListener {

    /**
     * Called on a zoom in request.
     * 
     */
    public void zoomIn() {
    }
    
    /**
     * Called on a zoom out request.
     * 
     */
    public void zoomOut() {
    }
    
    /**
     * Called when a ComposerView's mode has changed.
     * 
     * @param curMode : Current mode set in ComposerView
     */
    public void onModeChanged(int curMode) {
    }
    
    /**
     * Called when text changes.
     * 
     */
    public void onTextChanged() {
    }
    
    /**
     * Called when ImageSheet is visible and invisible
     * 
     * @param visible : visibility of the image sheet
     */
    public boolean onVisibleImageSheet(boolean visible){
    	// The default reports the change as not handled. The manager's writing-action wrapper
    	// returns this value unchanged to the writing manager.
    	return false;
    }
    
    /**
     * Called when an action is clicked on the context popup menu.
     * 
     * @param item : The action that was clicked
     */
    public boolean onPerformContextMenuAction(int item){
    	// The default is false, and the manager also returns false when no action listener is set.
    	// An override that returns false therefore acts as if no listener were set.
    	return false;
    }
    
    /**
     * Called when an input is committed
     * 
     * @param inputContentInfo : Content being committed, or null without read permission
     */
    public void onCommitContent(InputContentInfoCompat inputContentInfo){
    }
    
    
    /**
     * Called when a hypertext is found in text content
     * 
     * @param content : Text Content
     */
    public void onRequestSetHypertext(SpenContentText content){
    }
    
    /**
     * Called when a smart selection is requested
     * 
     * @param content : SpenContentText Content
     * @param start : start index of text to convert
     * @param end : end index of text to convert
     * @param pointerX : The click position(x) relative to view
     * @param pointerY : The click position(y) relative to view
     */
    public void onRequestSetSmartSelection(SpenContentText content, int start, int end, int pointerX, int pointerY){
    }
    
    /**
     * Called when extract text is clicked on handwriting content.
     */
    public void onExtractTextClicked(SpenContentHandWriting content, ArrayList<SpenObjectBase> strokeObjects){
    }
    
    /**
     * Called when a hashtagkey is entered.
     * @return true if the event was handled by the listener; false otherwise.
     */
    public boolean onHashKeyDown() {
    	// The default false means the hash key was not consumed. The manager returns false in the
    	// same way when no action listener is set.
    	return false;
    }
    
    /**
     * Called when a gesture to zoom in/out triggered.
     *
     * @param scalex horizontal scale
     * @param scaley vertical scale
     * @param transx horizontal translation
     * @param transy vertical translation
     * @param degrees rotation
     */
    public void onZoom(float scalex, float scaley, float transx, float transy, float degrees) {
    }
    
    /**
     * Called when Content with focus has been changed ( clicked )
     *
     * @param newContent Content which have been focused, and clicked
     * @param oldContent Content which had focused previous
     */
    public void onFocusChanged(SpenContentBase oldContent, SpenContentBase newContent) {
    }
    
    /**
     * Called when preview text is long clicked.
     *
     * @param contentText text which has been long clicked
     */
    public void onPreviewTextLongClicked(CharSequence contentText) {
    }
    
    /**
     * Called when start to recognize handwriting.
     */
    public void onTextRecognitionStart() {
    }

    /**
     * Called when finish to recognize handwriting.
     */
    public void onTextRecognitionComplete() {
    }
    
    /**
     * Called when Convert to text help is completed.<br>
     * 
     */
    public void onConvertToTextHelpComplete() {
    }
    
    /**
     * Called when Convert to text help is skewed.<br>
     * 
     */
    public void onConvertToTextSkewed() {
    }
    
    /**
     * Called when hashtag tag is updated.<br>
     * 
     * @param text : hashtag text
     */
    public ArrayList<String> onHashTagUpdated(String text) {
    	// The default is null rather than an empty list, so any caller of this method has to
    	// handle null.
    	return null;
    }
    
    /**
     * Called when hashtag tag is selected in the drop down menu
     * 
     * @param imeTagText : tag text from the input method
     * @param editedText : edited text
     * @param content : content of the tag
     * @param x : The click position(x) relative to view
     * @param y : The click position(y) relative to view
     */
    public void onTagSelected(String imeTagText, String editedText, SpenContentBase content, int x, int y) {
    }
}
