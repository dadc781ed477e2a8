/*
 * Keeps the host app's listener registrations for one composer view and relays the view's internal
 * events to them. Most public setters store or replace a single listener per kind. The
 * package-private methods below are reachable only from this package; they mostly check the
 * matching listener for null and forward to it, so an event with no listener is dropped and a
 * boolean query answers false. Action and toast listeners are also bridged to WritingManager and
 * VoiceManager through adapters. The analytics listener goes to the SpenAnalyticsUtil instance,
 * and the edge-effect listener goes straight to the scroll bar.
 */
package com.samsung.android.sdk.composer;

import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentHandWriting;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.listener.SpenContextMenuListener;
import com.samsung.android.sdk.composer.listener.SpenCursorChangedListener;
import com.samsung.android.sdk.composer.listener.SpenDialogActionListener;
import com.samsung.android.sdk.composer.listener.SpenImageResizeListener;
import com.samsung.android.sdk.composer.listener.SpenItemClickListener;
import com.samsung.android.sdk.composer.listener.SpenItemLongPressListener;
import com.samsung.android.sdk.composer.listener.SpenScrollListener;
import com.samsung.android.sdk.composer.listener.SpenSoftInputListener;
import com.samsung.android.sdk.composer.listener.SpenToastActionListener;
import com.samsung.android.sdk.composer.listener.SpenUIActionListener;
import com.samsung.android.sdk.composer.scrollbar.SpenScrollBar;
import com.samsung.android.sdk.composer.scrollbar.SpenScrollBarEdgeEffectListener;
import com.samsung.android.sdk.composer.voice.VoiceManager;
import com.samsung.android.sdk.composer.writing.WritingActionListener;
import com.samsung.android.sdk.composer.writing.WritingManager;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.util.SpenAnalyticsUtil;

import java.util.ArrayList;

/**
 * <p>
 * The class manages all of Composer Listeners.
 * </p>
 */
public class SpenComposerListenerManager {
    /**
     * Log tag used by the dialog, hypertext and smart-selection events.
     */
    private static final String TAG = "ComposerListenerManager";
    
    /**
     * <p>
     * The position of the clicked item in the composer. The item can be
     * category, title, bullet, holder, or cursor.
     * </p>
     * */
    public static final int ITEM_TYPE_NONE = 0;
    /**
     * onItemClicked switches on these values; ITEM_TYPE_NONE or any other value matches no case,
     * so nothing is forwarded though the click sound still plays.
     */
    public static final int ITEM_TYPE_CATEGORY = 1;
    public static final int ITEM_TYPE_TITLE = 2;
    public static final int ITEM_TYPE_HOLDER = 3;
    public static final int ITEM_TYPE_CURSOR= 4;
    public static final int ITEM_TYPE_BULLET= 5;
    
    /**
     * Alert kinds read by onShowAlertDialog; ALERT_NONE and unknown values request no dialog.
     */
    private static final int ALERT_NONE = 0;
    private static final int ALERT_REMOVE_RECORDING_VOICE = 1;
    private static final int ALERT_REMOVE_DELKEY_CONTENT = 2;
    private static final int ALERT_REMOVE_DELKEY_RECORDING_VOICE = 3;
    
    /**
     * Used only to play the click sound.
     */
    private SpenComposerView mView = null;
    private WritingManager mWritingManager = null;
    /**
     * May be null; setEdgeEffectListener checks it.
     */
    private SpenScrollBar mScrollBar = null;
    
    private SpenContextMenuListener mSpenContextMenuListener= null; 
    private SpenScrollListener mSpenScrollListener = null;
    private SpenItemClickListener mSpenItemClickListener = null;
    private SpenSoftInputListener mSpenSoftInputListener = null;
    private SpenCursorChangedListener mSpenCursorChangedListener = null;
    /**
     * Package-private rather than private, so code in the same package can read it; the
     * WritingManager adapter reads it on each call, not when installed.
     */
    SpenActionListener mSpenActionListener = null;
    private SpenImageResizeListener mSpenImageResizeListener = null;
    private SpenItemLongPressListener mSpenItemLongPressListener = null;
    private SpenDialogActionListener mSpenDialogActionListener = null;
    /**
     * Also package-private; the VoiceManager adapter reads it on each toast.
     */
    SpenToastActionListener mSpenToastActionListener = null;
    private SpenUIActionListener mSpenUIActionListener = null;
    
    /**
     * writingManager must be non-null before a non-null action listener is set, since
     * setActionListner calls it without a check; scrollBar may be null.
     */
    SpenComposerListenerManager( SpenComposerView view, WritingManager writingManager, SpenScrollBar scrollBar){
        mView = view;
        mWritingManager = writingManager;
        mScrollBar  = scrollBar;
    }
    
    /**
     * Like the plain setters below, replaces any earlier listener; null makes the matching events
     * be dropped.
     */
    public void setContextMenuListener( SpenContextMenuListener listener ){
        mSpenContextMenuListener = listener;
    }
    
    public void setScrollListener( SpenScrollListener listener ){
        mSpenScrollListener = listener;
    }
    
    /**
     * Not kept here: the listener goes to the instance from SpenAnalyticsUtil.getInstance(),
     * outside this manager.
     */
    public void setLoggingListener( SpenAnalyticsListener listener ){
        SpenAnalyticsUtil.getInstance().setListener(listener);
    }
    
    public void setItemClickListener( SpenItemClickListener listener ){
        mSpenItemClickListener = listener;
    }
    
    public void setItemLongPressListener( SpenItemLongPressListener listener ){
    	mSpenItemLongPressListener = listener;
    }
    
    public void setSoftInputListener( SpenSoftInputListener listener ){
        mSpenSoftInputListener = listener;
    }
    
    public void setCursorChangedListener( SpenCursorChangedListener listener ){
        mSpenCursorChangedListener = listener;
    }
    
    /**
     * A non-null listener also installs a new WritingActionListener adapter on the writing
     * manager, and each such call installs another. A null listener only clears the field; the
     * adapter already installed stays in place, and its null checks then drop every event.
     */
    public void setActionListner( SpenActionListener listener ){
    	mSpenActionListener = listener;
    	if( mSpenActionListener != null ){
			mWritingManager.setComposerActionListener(new WritingActionListener(){
                @Override
                public void zoomIn() {
                	// Checked again at call time, since the field can be set to null after the
                	// adapter is installed.
                	if( mSpenActionListener != null ){
                		mSpenActionListener.zoomIn();
                	}
                }

                @Override
                public void zoomOut() {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.zoomOut();
                	}
                }

                @Override
                public boolean onVisibleImageSheet(boolean visible) {
                    // Answers false when no listener is set.
                    return mSpenActionListener != null && mSpenActionListener.onVisibleImageSheet(visible);
                }
                
                @Override
                public void onExtractTextClicked(SpenContentHandWriting content, ArrayList<SpenObjectBase> strokeObjects) {
                   if( mSpenActionListener != null ){
                       mSpenActionListener.onExtractTextClicked(content, strokeObjects);
                   }
                }

                @Override
    			public void onZoom(float scalex, float scaley, float transX, float transY, float degrees) {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onZoom(scalex, scaley, transX, transY, degrees);
                	}
                }
                
                @Override
                public void onPreviewTextLongClicked(CharSequence contentText) {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onPreviewTextLongClicked(contentText);
                	}
                }

                @Override
                public void onTextRecognitionStart() {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onTextRecognitionStart();
                	}
                }

                @Override
                public void onTextRecognitionComplete() {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onTextRecognitionComplete();
                	}
                }
                
                @Override
        		public void onConvertToTextHelpComplete() {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onConvertToTextHelpComplete();
                	}
                }
                
                @Override
				public void onConvertToTextSkewed() {
                	if( mSpenActionListener != null ){
                		mSpenActionListener.onConvertToTextSkewed();
                	}
                }
            });
            
		}
    }
    
    public void setImageResizeListener( SpenImageResizeListener listener ){
    	mSpenImageResizeListener = listener;
    }
    
    public void setDialogActionListener( SpenDialogActionListener listener ){
    	mSpenDialogActionListener = listener;
    }
  
    /**
     * Not stored here; with no scroll bar the listener is ignored.
     */
    public void setEdgeEffectListener(SpenScrollBarEdgeEffectListener listener){
        if( mScrollBar != null ) {
            mScrollBar.setEdgeEffectListener(listener);
        }
    }
    
   
    /**
     * The adapter is registered with VoiceManager and calls the field without a null check, so a
     * null listener also unregisters it there instead of leaving it installed.
     */
    public void setToastActionListener( SpenToastActionListener listener ){
    	mSpenToastActionListener = listener;
    	if( mSpenToastActionListener != null ){
    		VoiceManager.setToastActionListener( new SpenToastActionListener() {
                @Override
                public void show(CharSequence text, int duration) {
                	mSpenToastActionListener.show(text, duration);
                }
            });
    	} else {
    		VoiceManager.setToastActionListener( null );
    	}
    }
    
    
    
    public void setUIActionListener( SpenUIActionListener listener ){
    	mSpenUIActionListener = listener;
    }
    
    /**
     * Lets the host add items to the view's context menu; skipped with no listener.
     */
    void onCreateContextMenu( ContextMenu menu ){
        if( mSpenContextMenuListener != null ){
            mSpenContextMenuListener.onCreateContextMenu(menu);
        }
    }
    
    /**
     * The listener hears of every commit, but gets the content only when flags include the
     * read-URI grant; otherwise it gets null. The return is true exactly when that grant is
     * present, even with no listener set; for example, flags of 0 give null to the listener and
     * false to the caller.
     */
    boolean onCommitContent( InputContentInfoCompat inputContentInfo, int flags ){
        boolean commited = false;
        
        if ( (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            if( mSpenActionListener != null ){
            	mSpenActionListener.onCommitContent(inputContentInfo);
            }
            commited = true;
          } else {
              if( mSpenActionListener != null ){
                  mSpenActionListener.onCommitContent(null);
              }
          }
        return commited;
    }
    
    /**
     * Logs the request even when no dialog listener will show it.
     */
    void onRequestShowDeviceNotSupportedDialog() {
    	Log.d(TAG, "onRequestShowDeviceNotSupportedDialog()");
    	if( mSpenDialogActionListener != null ){
			mSpenDialogActionListener.onRequestShowDeviceNotSupportedDialog();
		}
    }
    
    void onTextChanged(){
       if( mSpenActionListener != null ){
       	mSpenActionListener.onTextChanged();
       }
    }
    
    /**
     * Returns the listener's answer, or false when none is set.
     */
    boolean onHashKeyDown(){
    	boolean ret = false;
    	
    	if( mSpenActionListener != null ){
    		ret = mSpenActionListener.onHashKeyDown();
       }
    	
    	return ret;
    }
    
    /**
     * Same pattern: the listener decides whether the menu action was handled; false without one.
     */
    boolean onPerformContextMenuAction( int id ){
    	boolean ret = false;
    	
    	if( mSpenActionListener != null ){
    		ret = mSpenActionListener.onPerformContextMenuAction(id);
       }

    	return ret;
    }
    
    /**
     * Requests the same dialog as onShowAlertDialog with ALERT_REMOVE_RECORDING_VOICE.
     */
    void showRemoveRecordingDialog(){
    	if( mSpenDialogActionListener != null ){
    		mSpenDialogActionListener.onRequestShowRemoveRecordingVoiceDialog();
    	}
    }
    
    /**
     * Both action-mode calls answer false with no context menu listener; mode is passed through
     * untyped as Object.
     */
    boolean onCreateActionMode(Object mode, Menu menu) {
    	return ( mSpenContextMenuListener != null ) ? mSpenContextMenuListener.onCreateActionMode(mode, menu) : false;
    }
    
    boolean onActionItemClicked(Object mode, MenuItem item) {
    	return ( mSpenContextMenuListener != null ) ? mSpenContextMenuListener.onActionItemClicked(mode, item) : false;

    }
    
    void onRequestShowNotEnoughSpaceDialog(){
    	if( mSpenDialogActionListener != null ){
			mSpenDialogActionListener.onRequestShowNotEnoughSpaceDialog();
		}
    }
    
    void onModeChanged( int mode ){
    	if( mSpenActionListener != null ){
    		mSpenActionListener.onModeChanged(mode);
    	}
    }

    /**
     * The sound plays for every position except category, bullet, and a holder whose content type
     * is 7. It plays before dispatch and even when no listener is set. For example, a title click
     * with content plays the sound and calls onTitleClicked, while a holder of type 7 calls
     * onClicked silently.
     */
    void onItemClicked( int position, SpenContentBase content){
    	if( position != ITEM_TYPE_CATEGORY 
    			&& !(position == ITEM_TYPE_HOLDER && content != null && content.getType() == 7 )
    			&& position != ITEM_TYPE_BULLET
    	){
    		playClickSound();
    	}
    	switch( position ){
    		case ITEM_TYPE_CATEGORY:
    			if( mSpenItemClickListener != null ){
    				mSpenItemClickListener.onCategoryClicked();
				}	
    			break;
    		case ITEM_TYPE_TITLE:
    			// Title clicks need non-null content that is a SpenContentText, since it is cast;
    			// null content plays the sound but notifies no one.
    			if( mSpenItemClickListener != null && content != null){
    				mSpenItemClickListener.onTitleClicked((SpenContentText)content);
				}
    			break;
    		case ITEM_TYPE_HOLDER:
    			if( mSpenItemClickListener != null  ){
    				// Holder clicks pass content through even when it is null.
    				mSpenItemClickListener.onClicked(content);
				}
    			break;
    		case ITEM_TYPE_CURSOR:
    			if( mSpenItemClickListener != null ){
    				mSpenItemClickListener.onEmptyAreaClicked();
				}	
    			break;
    		case ITEM_TYPE_BULLET:
    			if( mSpenItemClickListener != null ){
    				mSpenItemClickListener.onBulletClicked(content);
				}	
    			break;
    	}
    }
    
    void onEmptyTextAreaLongPressed(){
    	if( mSpenItemLongPressListener != null ){
    		mSpenItemLongPressListener.onEmptyTextAreaLongPressed();
    	}
    }
    
    void onSelectionAreaLongPressed(){
    	if( mSpenItemLongPressListener != null ){
    		mSpenItemLongPressListener.onSelectionAreaLongPressed();
    	}
    }
    
    
    
    void onShowInput( boolean isShowed ){
        if( mSpenSoftInputListener != null ){
            mSpenSoftInputListener.onShowInput(isShowed);
        }
    }
    
    void onCursorChanged(){
        if( mSpenCursorChangedListener != null ){
            mSpenCursorChangedListener.onChanged();
        }
    }
    
    void onScrollChanged( int y ){
        if( mSpenScrollListener != null ){
            mSpenScrollListener.onScrollChanged(y);
        }
    }
    
    /**
     * webBrowserOnly picks the action-link callback, which gets only the x position; otherwise
     * both coordinates go to onHyperTextClicked.
     */
    void onHypertextClicked(String url, int pointerX, int pointerY, boolean webBrowserOnly) {
    	if( mSpenItemClickListener != null ){
			if( webBrowserOnly ){
				mSpenItemClickListener.onHyperActionLinkClicked(url, pointerX);
			} else {
				mSpenItemClickListener.onHyperTextClicked(url, pointerX, pointerY);
			}
		}	    	
    }
    
    /**
     * Maps each alert kind to one dialog request; only the delete-key content alert passes delObj.
     */
    void onShowAlertDialog( int type, SpenContentBase delObj ){
        switch( type ){
        	case ALERT_REMOVE_RECORDING_VOICE:
                if( mSpenDialogActionListener != null ){
                    mSpenDialogActionListener.onRequestShowRemoveRecordingVoiceDialog();
                }
                break;
        	case ALERT_REMOVE_DELKEY_CONTENT:
                if( mSpenDialogActionListener != null ){
                    mSpenDialogActionListener.onRequestShowConfirmRemoveDialog(delObj);
                }
                break;
        	case ALERT_REMOVE_DELKEY_RECORDING_VOICE:
                if( mSpenDialogActionListener != null ){
                    mSpenDialogActionListener.onRequestShowCancelVoiceDialog();
                }
                break;
        }
    }
    
    /**
     * No click sound while VoiceManager reports a recording active.
     */
    void playClickSound() {
        if (!VoiceManager.isRecordingActivated()) {
            mView.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
    
    /**
     * Only content of type 1 is forwarded, and it is cast to SpenContentText, so that type must be
     * a text content.
     */
    void onFindHyperText(SpenContentBase content) {
        if( content != null && mSpenActionListener != null && content.getType() == 1 )
        {
        	Log.d(TAG, "onFindHyperText () " + content.getType());
        	mSpenActionListener.onRequestSetHypertext((SpenContentText)content);
        }
    }
    
    /**
     * Same type-1 filter and cast as onFindHyperText; start and end index the text, and the
     * pointer values give the tap position.
     */
    void onSetSmartSelection(SpenContentBase content, int start, int end, int pointerX, int pointerY){
        if( content != null && mSpenActionListener != null && content.getType() == 1 )
        {
        	Log.d(TAG, "onSetSmartSelection () " + start + "," + end +","+ pointerX+"," + pointerY);
        	
        	mSpenActionListener.onRequestSetSmartSelection((SpenContentText)content, start, end, pointerX, pointerY);
        }
    }
    
    /**
     * Forwarded to the soft input listener alongside onShowInput.
     */
    void onShowDirectPenInput(boolean isShowed) {
        if (mSpenSoftInputListener != null) {
            mSpenSoftInputListener.onShowDirectPenInput(isShowed);
        }
    }
    
    /**
     * The three image-resize events map to start, finish and onTouchDown on one listener.
     */
    void onImageResize(){
    	if( mSpenImageResizeListener != null ){
    		mSpenImageResizeListener.start();
    	}
    }
    
    void onImageResizeFinish(){
    	if( mSpenImageResizeListener != null ){
    		mSpenImageResizeListener.finish();
    	}
    }
    
    void onImageResizeTouchDown(){
    	if( mSpenImageResizeListener != null ){
    		mSpenImageResizeListener.onTouchDown();
    	}
    }
    
    void onUIAction( int actionType, int layer ){
    	if( mSpenUIActionListener != null ){
    		mSpenUIActionListener.onUIAction(actionType, layer);
    	}
    }
    
    /**
     * Arguments stay in previous-then-current order, matching the listener's old/new parameters.
     */
    void onFocusChanged(SpenContentBase prevContent, SpenContentBase curContent) {
        if (mSpenActionListener != null) {
            mSpenActionListener.onFocusChanged(prevContent, curContent);
        }
    }
}
