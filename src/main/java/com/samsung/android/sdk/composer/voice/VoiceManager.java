/*
 * Manages voice recording and playback for the composer as one static class, with the native layer
 * holding the record and play state and the Java side driving the platform recorder and player.
 * Public calls take the shared lock mSync, create or release the single recorder or player, and
 * report each transition to native through the Native_VoiceManager_* callbacks; the state queries
 * ask native rather than the Java objects. setContext should come first, because it creates the
 * storage directory, hands its path to native and supplies the context that the recorder, the
 * sound-detector check and the toasts need. The native state listener is registered once, by
 * whichever of setContext, initRecorder or initPlayer runs first.
 */
package com.samsung.android.sdk.composer.voice;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.composer.listener.SpenToastActionListener;
import com.samsung.android.sdk.composer.util.ComposerUtil;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libinterface.MediaRecorderInterface.ActionListener;
import com.samsung.android.spen.libinterface.MediaRecorderInterface.MediaRecorderListener;
import com.samsung.android.spen.libinterface.MediaRecorderInterface.TimeListener;
import com.samsung.android.spen.libwrapper.MediaRecorderWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.io.File;
import java.io.IOException;

public class VoiceManager {
    /**
     * Application context set by setContext; it stays null until then, and toasts and the
     * sound-detector check are skipped while it is null.
     */
    private static Context mContext;
    /**
     * Lock shared by every method that touches the recorder, the player or the one-time listener
     * flag, so that creating, releasing and using them never overlap.
     */
    private static Object mSync = new Object();
    
    private static MediaPlayer mMediaPlayer = null;
    private static MediaRecorderWrapper mRecorder = null;    
    private static SpenToastActionListener mToastActionListener = null;
    
    /**
     * Directory under the app files dir that is passed to native as storage; it is assigned only
     * by setContext with a non-null context, so emptyDirectory depends on that call having
     * happened.
     */
    private static File mPath;
    /**
     * Last elapsed time pushed by the recorder's TimeListener; startRecording resets it to 0 and
     * getRecordProgress returns it only while native reports recording or paused.
     */
    static int mRecordTotalTime = 0;
    
    private static final String TAG = "VoiceManager";
    /**
     * Milliseconds: 6 × 3,600,000 = 21,600,000.
     */
    private static final int VOICE_MAX_DURATION = 21600000 ; // 6 hours
    private static final int VOICE_MAX_FILE_SIZE = 524288000; // 500 MB
    
    private static final String VOICE_PATH = "/Voice";
    /**
     * Guards Native_VoiceManager_SetStateListener so that native registration happens at most once
     * across setContext, initRecorder and initPlayer.
     */
    private static boolean isAddStateListener = false;
    
    /*
     * Toast Type
     */
    private static final int TOAST_SAVED = 1;    
    /**
     * TOAST_SAVED and TOAST_ACCEPT_CALL share the code space of toastVoiceMessage with the numeric
     * error codes, so they must not collide with the codes handled there.
     */
    private static final int TOAST_ACCEPT_CALL = 2;    
    
    //////////////////////////////////////////////////////////////////
    //
    // private static
    //
    //////////////////////////////////////////////////////////////////

    private static MediaRecorderListener recorderListener = new MediaRecorderListener() {

        // Each recorder state change is forwarded unchanged to the matching native callback, and
        // native updates its own state from it.
        @Override
        public void onStarted() {
            Native_VoiceManager_Record_onStarted();
        }

        @Override
        public void onStopped() {
            Native_VoiceManager_Record_onStopped();
        }

        @Override
        public void onPaused() {
            Native_VoiceManager_Record_onPaused();
        }

        @Override
        public void onResumed() {       
            Native_VoiceManager_Record_onResumed();
        }
        @Override
        public void onError() {            
            // The recorder's error callback carries no code, so a fixed code is reported to
            // native.
            Native_VoiceManager_Record_onError(5002);
        }
        
    }; 
    
    /**
     * Only static members exist, so no instance is ever created.
     */
    private VoiceManager() {
        
    }
    
    /**
     * Replaces the recorder with a fresh wrapper and returns false only when even the fallback
     * cannot be built. An existing recorder is reset and released first when native reports no
     * recording in progress. A PlatformException from the context-based wrapper or from attaching
     * its listeners switches to a wrapper around AndroidMediaRecorder.
     */
    private static boolean initRecorder() {
        boolean isSuccess = true;
        synchronized (mSync) {
            try {
                // Native must have its state listener before any recorder event reaches it.
                if (isAddStateListener == false) {
                	Native_VoiceManager_SetStateListener();
                    isAddStateListener = true;
                }
    		    if (mRecorder != null && isRecordingActivated() == false) {
    	            try {
    	                mRecorder.reset();
    	                // Errors from tearing down the old recorder are ignored, because it is
    	                // dropped either way.
    	                mRecorder.release();
    	            } catch (PlatformException e) {
    	                //Not to do. There is no need.	                
    	            }
    		        mRecorder = null;
    		    }
    		    mRecorder = MediaRecorderWrapper.create(mContext);
    		    setRecorderListener();
    		    
    		} catch (PlatformException e) {    		    
    		    Log.d(TAG, "Use AndroidMediaRecorder");
                try {
                    mRecorder = MediaRecorderWrapper.create(new AndroidMediaRecorder());
                    setRecorderListener();
    		    } catch (PlatformException e1) {
    		        e1.printStackTrace();
    		        isSuccess = false;
    		    }
    		}        		    
    	    return isSuccess;
        }
    }
    
    /**
     * Connects the current mRecorder's error, info and time events to native; callers must have
     * assigned mRecorder first. The time listener also stores the elapsed time for
     * getRecordProgress.
     */
    private static void setRecorderListener() throws PlatformException {
        mRecorder.setActionListener(new ActionListener() {
            public void onError(int what, int extra) {
                Log.d(TAG, "onError] what: " + what + ", args: " + extra);
                Native_VoiceManager_Record_onError(what);
            }

            public void onInfo(int what, int extra) {
                Log.d(TAG, "onInfo] what: " + what + ", args: " + extra);
                Native_VoiceManager_Info(what);
            }
        });
    	
    	mRecorder.setTimeListener(new TimeListener() {
    	    @Override
    	    public void onUpdateTime(int totalTime) {
    	        mRecordTotalTime = totalTime;
    	        Native_VoiceManager_Record_onUpdateTime(totalTime);
    	    }
    	});
    }
    
    /**
     * Builds a new player for path and prepares it synchronously, so duration and position are
     * readable as soon as this returns true. Any previous player is released first, which keeps at
     * most one player alive. An IllegalStateException or IOException from setup returns false,
     * with the unprepared player left in mMediaPlayer.
     */
    private static boolean initPlayer(String path) {        
        boolean isSuccess = false;
        synchronized (mSync) {
            if (isAddStateListener == false) {
                Native_VoiceManager_SetStateListener();
                isAddStateListener = true;
            }
            if (mMediaPlayer != null) {            
                mMediaPlayer.reset();
                mMediaPlayer.release();            
                mMediaPlayer = null;            
            }
            mMediaPlayer = new MediaPlayer();        
    		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

    			@Override
    			public boolean onError(MediaPlayer mp, int what, int extra) {
    				// The switch only chooses a log message; the handling after it applies to
    				// every error code.
    				switch (what) {
                	case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
    					Log.e(TAG, "mErrorListener: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    	break;
    				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
    					Log.e(TAG, "mErrorListener: MEDIA_ERROR_SERVER_DIED");
    					break;
    				case MediaPlayer.MEDIA_ERROR_IO:
    					Log.e(TAG, "mErrorListener: MEDIA_ERROR_IO");
    					break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        Log.e(TAG, "mErrorListener: MEDIA_ERROR_MALFORMED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        Log.e(TAG, "mErrorListener: MEDIA_ERROR_TIMED_OUT");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        Log.e(TAG, "mErrorListener: MEDIA_ERROR_UNKNOWN");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Log.e(TAG, "mErrorListener: MEDIA_ERROR_UNSUPPORTED");
                        break;
        			} 
    			    // The player is released on any error, listed or not, and native gets a
    			    // completion notice directly, since the released player cannot call the
    			    // completion listener.
    			    releasePlayer();
    			    // Returning true below keeps the completion listener from running a second
    			    // time for the same failure.
    			    Native_VoiceManager_Play_onComplete();
    				// return : Whether the OnCompletionListener#onCompletion will be called.
    				return true;
    			}
            });    		

    		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    			@Override
    			public void onPrepared(final MediaPlayer mp) {                    
                    // Native receives the duration in milliseconds once the source is prepared.
                    if (mp != null) {
                        Native_VoiceManager_Play_onPrepared(mp.getDuration());
                    }
    			}
    		});

    		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			@Override
    			public void onCompletion(MediaPlayer playedMedia) {
    				// Release comes before the native notice, so if native queries or restarts
    				// playback in response it finds no stale player.
    				releasePlayer();
    				Native_VoiceManager_Play_onComplete();
    			}
    		});
    		
    		mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {
                    // Native receives the position reached after the seek.
                    Native_VoiceManager_Play_onSeekComplete(mp.getCurrentPosition());
                }
    		});
    		
    		if (mMediaPlayer != null) {            
                try {                
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(path);
                    mMediaPlayer.prepare();                
                } catch (IllegalStateException e) {
                    return isSuccess;
                } catch (IOException e) {
                    return isSuccess;
                }
            }
    		isSuccess = true;
            return isSuccess;
        }        
    }
    
    /**
     * Reset then release, and null the field so that later calls see that no player exists.
     */
    static void releasePlayer() {
        synchronized (mSync) {
            if (mMediaPlayer != null) {            
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    //////////////////////////////////////////////////////////////////
	//
	// public static
	//
	//////////////////////////////////////////////////////////////////
    public static void addStateListener(SpenVoiceListenerManager.OnStateChanged onStateChanged) {
        // The listener calls only delegate to SpenVoiceListenerManager, holding mSync so that
        // registration cannot interleave with recording or playback changes.
        synchronized (mSync) {
             SpenVoiceListenerManager.addStateListener(onStateChanged);
        }
    }
    
    public static void setStateListener(SpenVoiceListenerManager.OnStateChanged onStateChanged,
            SpenVoiceListenerManager.ObserverType observerType) {
        synchronized (mSync) {
             SpenVoiceListenerManager.setStateListener(onStateChanged, observerType);
        }
    }

    public static void removeStateListener(SpenVoiceListenerManager.OnStateChanged onStateChanged) {
        synchronized (mSync) {
             SpenVoiceListenerManager.removeStateListener(onStateChanged);
        }
    }
    
    public static void removeStateListener(SpenVoiceListenerManager.ObserverType observerType) {
        synchronized (mSync) {
             SpenVoiceListenerManager.removeStateListener(observerType);
        }
    }
    
    /**
     * A null context clears only mContext; mPath and the storage path already given to native are
     * kept. Otherwise the application context is stored so that no shorter-lived context is held,
     * and the Voice directory under its files dir is created if missing.
     */
    public static void setContext(Context context) {
        synchronized (mSync) {
            if (context == null) {
                mContext = null;
            } else {
                mContext = context.getApplicationContext();
                String fullPath = mContext.getFilesDir().getAbsolutePath() + VOICE_PATH;
                mPath = new File(fullPath);
                if (mPath.exists() || mPath.mkdirs()) {
                    Log.d(TAG, "VoiceManager - set path : " + fullPath);
                    Native_VoiceManager_SetStoragePath(fullPath);
                    if (isAddStateListener == false) {
                        Native_VoiceManager_SetStateListener();
                        isAddStateListener = true;
                    }
                } else {
                    Log.d(TAG, "VoiceManager - Failed to mkdirs");
                    // Native is told that no storage is available when the directory can neither
                    // be found nor made.
                    Native_VoiceManager_SetStoragePath(null);
                }
            }
        }
        
    }
    
    public static boolean isPlayingActivated() {
        // True for both active and paused playback, as native reports it.
        return (Native_VoiceManager_IsPlaying() || Native_VoiceManager_IsPlayingPaused());
    }

    public static boolean isPlaying() {
        return (Native_VoiceManager_IsPlaying());
    }

    public static boolean isPlayingPaused() {
        return Native_VoiceManager_IsPlayingPaused();
    }
    
    public static boolean isRecordingActivated() {
        // True for both active and paused recording, as native reports it.
        return (Native_VoiceManager_IsRecording() || Native_VoiceManager_IsRecordingPaused());
    }

    public static boolean isRecording() {
        return Native_VoiceManager_IsRecording();
    }

    public static boolean isRecordingPaused() {
        return Native_VoiceManager_IsRecordingPaused();
    }

    /**
     * Returns true without checking the recorder when the sound or doorbell detector setting is
     * on. Otherwise a recorder is created if none exists, and the static wrapper check decides;
     * any PlatformException gives false.
     */
    public static boolean isRecorderWorking() {
        boolean isWorking = false;
        try {
            if(isSoundDetectorEnabled()) {
                Log.d("voice", "isSoundDetectorEnabled false");
                isWorking = true;
            } else {
                if (mRecorder == null) {
                    initRecorder();
                }
                isWorking = MediaRecorderWrapper.isRecorderWorking();
                Log.d(TAG, "isRecorderWorking :" + isWorking);
            }
        } catch (PlatformException e) {
            Log.e(TAG, "isRecorderWorking error: " + e.toString());
            isWorking = false;
        }
        return isWorking;
    }

    /**
     * Returns true only when the wrapper accepts the start. The file size cap is the smaller of
     * 500 MB and the free internal memory: with 100,000,000 bytes free the cap is 100,000,000, and
     * with 2 GB free it stays 524,288,000. The cast to int cannot overflow, because the cap is
     * only lowered below a value that fits in an int.
     */
    private static boolean startRecording(String path) {        
        synchronized (mSync) {            
            boolean nativeResult = false;
            // Each recording gets a freshly created recorder, and the elapsed time from the
            // previous one is cleared.
            initRecorder();
            mRecordTotalTime = 0;
        	if (mRecorder != null) {
        	    try {
        	        //Calculate the internal memory size and compare it with VOICE_MAX_FILE_SIZE
        	        long availableInternalSize = ComposerUtil.getAvailableInternalMemorySize();
                    int maxFileSize = VOICE_MAX_FILE_SIZE; 
                    
                    if (VOICE_MAX_FILE_SIZE > availableInternalSize) {
                        maxFileSize = (int)availableInternalSize;
                    }  
        	        nativeResult = mRecorder.start(path, recorderListener, VOICE_MAX_DURATION, maxFileSize);
        	    } catch (PlatformException e) {
        	        return false;
        	    }
        	    
        	    if (nativeResult) {
        	        return true;
        	    }
        	}            	
            return false;
        }
    }
	
	/**
	 * Does nothing unless a recorder exists and native reports recording or paused; the recorder's
	 * own stop event then reaches native through recorderListener.
	 */
	public static void stopRecording() {
        synchronized (mSync) {
            try {
                if (mRecorder != null && isRecordingActivated()) {
                    mRecorder.stop(recorderListener);
                }
    	    } catch (PlatformException e) {
    	        //Not to do. There is no need.
    	    }        	
        }
	}
	
	/**
	 * Unlike stop, cancel is reported to native here directly, right after the recorder is
	 * cancelled, and only while native reports recording or paused.
	 */
	public static void cancelRecording() {
        synchronized (mSync) {
            try {
                if (mRecorder != null && (isRecording() || isRecordingPaused())) {
                    mRecorder.cancel();
                    Native_VoiceManager_Record_onCancelled();
                }
            } catch (PlatformException e) {
                //Not to do. There is no need.
            }            
        }
	}
	
	/**
	 * Same as cancelRecording but without asking native for the state, so native is told of the
	 * cancel whenever a recorder exists.
	 */
	private static void forceCancelRecording() {
        synchronized (mSync) {
            try {
                if (mRecorder != null) {
                    mRecorder.cancel();
                    Native_VoiceManager_Record_onCancelled();
                }
            } catch (PlatformException e) {
                //Do nothing. There is no need.
            }
        }
	}
    
	/**
	 * Pausing is tried only while actively recording, and resuming only while paused, as native
	 * reports it.
	 */
	public static void pauseRecording() {
        synchronized (mSync) {
            try {
                if (mRecorder != null && isRecording()) {
                    mRecorder.pause(recorderListener);
                }
            } catch (PlatformException e) {
                //Not to do. There is no need. 
            }
        }        
    }
    
	public static void resumeRecording() {
        synchronized (mSync) {
            try {
                if (mRecorder != null && isRecordingPaused()) {
                    mRecorder.resume(recorderListener);
                }
            } catch (PlatformException e) {
                //Not to do. There is no need.
            }
        }
    }
    
	/**
	 * Playback of content is decided by native, which returns whether it accepted the request.
	 */
	public static boolean play(SpenContentVoice audio) {		
        return Native_VoiceManager_Play(audio);
    }
    
    /**
     * Playback from a file path. Active recording is stopped and any playing audio is stopped
     * first; a paused recording is left as it is. When the player cannot be prepared, native
     * receives an error code instead of a start notice.
     */
    private static void play(String path) {
        synchronized (mSync) {
            if (isRecording()) {
                stopRecording();
            }
            if (isPlaying()) {
            	stopPlaying();
            }
        	if (initPlayer(path) && mMediaPlayer != null) {            		
    			mMediaPlayer.start();
    			Native_VoiceManager_Play_onStarted();
        	} else {
                Native_VoiceManager_Play_onError(5004);			
        	}
        }	    
    }

    /**
     * Needs both native to report playing or paused and a player to exist; the player is stopped,
     * released and then reported as stopped.
     */
    public static void stopPlaying() {
        synchronized (mSync) {
            if (isPlayingActivated()) {
            	if (mMediaPlayer != null) { 
            		Log.d(TAG, "stop");
        		    mMediaPlayer.stop();
        		    releasePlayer();        		    
        		    Native_VoiceManager_Play_onStopped();
            	}
    	    }
        }
    }
    
    /**
     * Resume and pause check only that a player exists, not the native state, and native is told
     * of the change right after the player call.
     */
    public static void resumePlaying() {
        synchronized (mSync) {
            if (mMediaPlayer != null) {  
                Log.d(TAG, "resume");
                mMediaPlayer.start();
                Native_VoiceManager_Play_onResumed();
            }            
        }
    }
    
    public static void pausePlaying() {
        synchronized (mSync) {
            if (mMediaPlayer != null) {     	
            	Log.d(TAG, "pause");
			    mMediaPlayer.pause();
			    Native_VoiceManager_Play_onPaused();
            }
        }
    }
    
    public static SpenContentVoice getContentVoice() {
        return Native_VoiceManager_GetContentVoice();
    }
    
    /**
     * 0 whenever no recording is active, so a finished recording does not keep reporting its last
     * time.
     */
    public static int getRecordProgress() {
        synchronized (mSync) {
            return (mRecorder != null && isRecordingActivated()) ? mRecordTotalTime : 0;
        }        
    }
    
    public static int getPlayProgress() {
        synchronized (mSync) {
            return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
        }
    }
    
    /**
     * Pushes the current position to native through the same callback that a finished seek uses.
     */
    public static void updatePlayProgress() {
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                Native_VoiceManager_Play_onSeekComplete(mMediaPlayer.getCurrentPosition());
            }
        }
        
    }
    
    public static void seekTo(int pos) {
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(pos);
            }
        }
    }
    
    /**
     * Duration in milliseconds, or -1 for a null path. The metadata retriever is tried first; any
     * exception from it, including a missing duration that makes parseInt fail, falls back to
     * preparing a throwaway MediaPlayer. Only an IOException from that fallback becomes -1; other
     * exceptions thrown by it are not caught here.
     */
    public static int getPlayTime(String path) throws IOException {
        synchronized (mSync) {
            int playTime = -1;
            if (path != null) {
                MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetaDataRetriever.setDataSource(path);
                    playTime = Integer.parseInt(mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mediaMetaDataRetriever.release();
                    mediaMetaDataRetriever = null;
                } catch (Exception e) {
                    mediaMetaDataRetriever.release();
                    mediaMetaDataRetriever = null;
                    
                    // Fall back to MediaPlayer when the metadata cannot be read
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.reset();                
                        player.setDataSource(path);                   
                        player.prepare();
                        playTime = player.getDuration();
                        player.reset();
                        player.release();
                        player = null;
                    } catch (IOException e1) {
                        player.release();
                        player = null;
                        return -1;
                    }
                }
            }
            return playTime;
        }        
    }
    
    /**
     * Maps a numeric code to a string resource and shows it as a long toast. Codes missing from
     * the switch leave resId at -1 and show nothing, and nothing is shown without a context.
     */
    public static void toastVoiceMessage(int error) {
        int resId = -1;
        switch (error) {
            case 5010:                
                resId = R.string.voice_warning_call_isactive;
                break;
            case 5002:
                resId = R.string.voice_error_prepare_failed;
                break;
            case 5007:
                resId = R.string.voice_error_other_app_is_already_recording;
                break;
            case 5001:
                resId = R.string.voice_error_not_enough_time;
                break;
            case TOAST_SAVED:
                resId = R.string.voice_record_saved;
                break;                
            case 5011:                
                resId = R.string.voice_unable_to_play_during_call;
                break;
            case 5006:
                resId = R.string.voice_unable_to_play_voice_recording_while_recording;
                break;
            case TOAST_ACCEPT_CALL:
                resId = R.string.voice_recording_will_be_saved_automatically_when_you_accept_the_call;
                break;
            case 10001:
                resId = R.string.voice_warning_earphone_plugged;
                break;
            case 10002:
                resId = R.string.voice_warning_earphone_plugged_while_recording;
                break;
        }
        
        if (mContext != null && resId != -1) {
            // A registered SpenToastActionListener replaces the built-in toast that uses the
            // composer_toast_popup layout.
            if (mToastActionListener != null) {
                mToastActionListener.show(mContext.getResources().getText(resId), Toast.LENGTH_LONG);
            } else {
                View toastLayout = LayoutInflater.from(mContext).inflate(R.layout.composer_toast_popup, null);
                TextView mToastText = (TextView) toastLayout.findViewById(R.id.toast_text);
                mToastText.setText(mContext.getResources().getText(resId));
                Toast toast = new Toast(mContext);
                toast.setView(toastLayout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
            
        }        
    }

    //////////////////////////////////////////////////////////////////
    //
    // private
    //
    //////////////////////////////////////////////////////////////////
    private static void emptyDirectory() {
        // Deletes each direct entry of the voice directory and logs the result of each attempt.
        if (mPath.isDirectory() ) {
            String[] children = mPath.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File( mPath, children[i]);
                
                if (f.delete()) {
                    Log.d( TAG, "Delete file : " + mPath);
                } else {
                    Log.d( TAG, "Failed to delete file : " + mPath);
                }
            }           
        }         
    }
    
    /**
     * Not synchronized; the listener is read later by toastVoiceMessage.
     */
    public static void setToastActionListener(SpenToastActionListener listener) {
        mToastActionListener = listener;
    }
    
    private static boolean isSoundDetectorEnabled() {
        // Either of the two system settings being 1 counts as enabled; a missing setting reads as
        // 0, and without a context the answer is false.
        return mContext != null && (Settings.System.getInt(
                mContext.getContentResolver(), "sound_detector",
                0) == 1 || Settings.System.getInt(
                mContext.getContentResolver(),
                "doorbell_detector", 0) == 1);
    }

    /////////////////////////////////////////////////////////////////////
    //
    // native voice manager
    //
    /////////////////////////////////////////////////////////////////////

    private static native void Native_VoiceManager_SetStateListener();
    
    /**
     * A null path tells native that no storage directory is available.
     */
    private static native void Native_VoiceManager_SetStoragePath(String storagePath);
    
    /**
     * The state queries below are the source of truth for every isRecording and isPlaying check in
     * this class.
     */
    private static native boolean Native_VoiceManager_IsRecording();
    
    private static native boolean Native_VoiceManager_IsRecordingPaused();
    
    private static native boolean Native_VoiceManager_IsPlaying();
    
    private static native boolean Native_VoiceManager_IsPlayingPaused();

    private static native SpenContentVoice Native_VoiceManager_GetContentVoice();
    
    private static native void Native_VoiceManager_Play_onPaused();
    
    private static native void Native_VoiceManager_Play_onResumed();
    
    private static native void Native_VoiceManager_Play_onStarted();
    
    /**
     * Play callbacks without private are also called from the player listeners set up in
     * initPlayer.
     */
    static native void Native_VoiceManager_Play_onComplete();
    
    private static native void Native_VoiceManager_Play_onStopped();

    static native void Native_VoiceManager_Play_onPrepared(int duration);
    
    private static native void Native_VoiceManager_Play_onError(int error);
    
    private static native boolean Native_VoiceManager_Play(SpenContentVoice audio);
    
    /**
     * x is a playback position in milliseconds, from getCurrentPosition.
     */
    static native void Native_VoiceManager_Play_onSeekComplete(int x);
    
    static native void Native_VoiceManager_Info(int what);
    
    static native void Native_VoiceManager_Record_onPaused();
    
    static native void Native_VoiceManager_Record_onResumed();
    
    /**
     * error carries either the recorder's own what code or the fixed code sent by
     * recorderListener.
     */
    static native void Native_VoiceManager_Record_onError(int error);
    
    static native void Native_VoiceManager_Record_onUpdateTime(int time);
    
    static native void Native_VoiceManager_Record_onStarted();
    
    static native void Native_VoiceManager_Record_onStopped();
    
    private static native void Native_VoiceManager_Record_onCancelled();
}
