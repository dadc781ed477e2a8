/*
 * Records microphone audio through Android's MediaRecorder and supports pause and resume by
 * recording each segment into its own temporary file beside the result file. Start and resume run
 * StartRecordTask, which rebuilds the recorder for a fresh temporary file and starts it. Stop,
 * pause and cancel run StopRecordTask, which stops and discards the recorder and hands the result
 * path and segment path to Mp4ParserWrapper.append. Both tasks run synchronously on the caller's
 * thread. A Timer ticks every 50 ms to report whole elapsed seconds, and isPauseOperation decides
 * which callbacks fire and whether the count is kept.
 */
package com.samsung.android.sdk.composer.recorder;

import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.sdk.composer.util.Logger;
import com.samsung.android.spen.libinterface.MediaRecorderInterface;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidMediaRecorder implements MediaRecorderInterface {

    private static final String TAG = "AndroidMediaRecorder";
    private static final int ONE_SECOND = 1000;
    private static final long RECORD_TIME_DURATION = 50;

    /**
     * Becomes null after a stop or a failed start, which is why every pass-through setter checks
     * it first.
     */
    MediaRecorder mRecorder = null;
    ActionListener mListener = null;
    private TimeListener mTimeListener = null;

    private Timer mTimer = null;
    /**
     * Both counters keep running across pause and resume and are zeroed only by stopTimer.
     */
    private int mRecordTimeInSecond = 0;
    private int mRecordTimeInMilliSecond = 0;

    /**
     * Forwards the recorder's info codes unchanged to the ActionListener, if one is set.
     */
    private OnInfoListener mInfoListener = new OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder arg0, int arg1, int arg2) {

            if (mListener != null) {
                mListener.onInfo(arg1, arg2);

            }
        }
    };

    private OnErrorListener mErrorListener = new OnErrorListener() {

        @Override
        public void onError(MediaRecorder arg0, int arg1, int arg2) {

            if (mListener != null) {
                mListener.onError(arg1, arg2);
            }
        }
    };

    /**
     * Set before each task runs: true makes the tasks report paused or resumed and keep the
     * elapsed time, false makes them report started or stopped and reset it.
     */
    boolean isPauseOperation = false;
    String mResultFilePath = null;

    // temporary file path, appended to the result file after recording
    private String mTempFilePath = null;

    public AndroidMediaRecorder() {
        mRecorder = new MediaRecorder();
    }

    @Override
    public void setAudioSource(int audioSource) {
        if (null != mRecorder) {
            mRecorder.setAudioSource(audioSource);
        }
    }

    @Override
    public void setOutputFormat(int format) {
        if (null != mRecorder) {
            mRecorder.setOutputFormat(format);
        }
    }

    @Override
    public void setAudioEncoder(int audioEncoder) {
        if (null != mRecorder) {
            mRecorder.setAudioEncoder(audioEncoder);
        }
    }

    @Override
    public void setOutputFile(String path) {
        if (null != mRecorder) {
            mRecorder.setOutputFile(path);
        }
    }

    @Override
    public void prepare() throws IOException {
        if (null != mRecorder) {
            mRecorder.prepare();
        }
    }

    /**
     * Releases any current recorder, then builds a new one for microphone input, 3GPP output and
     * AAC encoding. Any exception during setup is logged and turned into a false return.
     */
    @Override
    public boolean prepareRecording(String outputfile, int maxDuration) {
        boolean isPrepared = true;
        try {
            release();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(outputfile);
            mRecorder.setMaxDuration(maxDuration);
            mRecorder.setOnInfoListener(mInfoListener);
            mRecorder.setOnErrorListener(mErrorListener);
        } catch (IllegalStateException e) {
            printLog(e);
            isPrepared = false;
        } catch (RuntimeException e) {
            printLog(e);
            isPrepared = false;
        } catch (Exception e) {
            printLog(e);
            isPrepared = false;
        }

        return isPrepared;
    }

    @Override
    public boolean start(String outputFilePath, MediaRecorderListener listener, int maxDuration) {
        // Clears the pause flag so the start callbacks and a timer starting from zero are used.
        isPauseOperation = false;
        mResultFilePath = outputFilePath;
        StartRecordTask task = new StartRecordTask();
        task.mMaxDuration = maxDuration;
        return task.doInForeground(listener);
    }

    @Override
    public boolean stop(MediaRecorderListener listener) {
        isPauseOperation = false;
        StopRecordTask task = new StopRecordTask();
        return task.doInForeground(listener);
    }

    @Override
    public boolean cancel() {
        isPauseOperation = false;
        StopRecordTask task = new StopRecordTask();
        return task.doInForeground(null);
    }

    @Override
    public void reset() {
        if (null != mRecorder) {
            mRecorder.reset();
        }
    }

    @Override
    public void release() {
        if (null != mRecorder) {
            mRecorder.release();
        }
    }

    @Override
    public boolean pause(MediaRecorderListener listener) {
        // The flag makes StopRecordTask call onPaused and only cancel the timer, so the elapsed
        // time survives.
        isPauseOperation = true;
        StopRecordTask task = new StopRecordTask();
        return task.doInForeground(listener);
    }

    @Override
    public boolean resume(MediaRecorderListener listener) {
        isPauseOperation = true;
        // This task's mMaxDuration stays 0, which MediaRecorder treats as no duration limit for
        // the resumed segment.
        StartRecordTask task = new StartRecordTask();
        return task.doInForeground(listener);
    }

    @Override
    public boolean isPauseSupported() {
        return true;
    }

    class StartRecordTask extends AsyncTask<MediaRecorderListener, Void, Boolean> {
        private MediaRecorderListener mStartListener;
        public int mMaxDuration = 0;

        /**
         * Calls doInBackground and onPostExecute directly on the calling thread, so the outcome is
         * returned at once; execute is never used.
         */
        public boolean doInForeground(MediaRecorderListener listener) {
            boolean result = doInBackground(listener);
            onPostExecute(result);
            return result;
        }

        @Override
        protected Boolean doInBackground(MediaRecorderListener... params) {
            boolean isOperationCompleted = false;
            mStartListener = params[0];

            // Each segment gets a new file name. If mResultFilePath is null, the previous
            // temporary path is reused and may be null.
            if (prepareRecording(createTemporaryFileName(), mMaxDuration)) {
                try {
                    mRecorder.prepare();
                    mRecorder.start();
                    isOperationCompleted = true;
                } catch (IOException e) {
                    // Tearing down and nulling the recorder means a later stop finds no recorder
                    // and skips stop and append.
                    reset();
                    release();
                    mRecorder = null;
                    isOperationCompleted = false;
                    printLog(e);
                } catch (IllegalStateException e) {
                    reset();
                    release();
                    mRecorder = null;
                    isOperationCompleted = false;
                    printLog(e);
                }
            } else {
                // prepareRecording already logged its failure; this only discards the half-built
                // recorder.
                reset();
                release();
                mRecorder = null;
                isOperationCompleted = false;
            }
            return isOperationCompleted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (isPauseOperation) {
                    resumeTimer();
                    if (mStartListener != null) {
                        mStartListener.onResumed();
                    }
                } else {
                    startTimer();
                    if (mStartListener != null) {
                        mStartListener.onStarted();
                    }
                }
            } else {
                // A failed resume also clears the elapsed time, not just a failed start.
                stopTimer();
                if (mStartListener != null) {
                    mStartListener.onError();
                }
            }
        }
    }

    class StopRecordTask extends AsyncTask<MediaRecorderListener, Void, Boolean> {
        private MediaRecorderListener mStopListener;

        public boolean doInForeground(MediaRecorderListener listener) {
            boolean result = doInBackground(listener);
            onPostExecute(result);
            return result;
        }

        @Override
        protected Boolean doInBackground(MediaRecorderListener... params) {
            boolean isOperationCompleted = false;
            mStopListener = params[0];

            try {
                // With no recorder (never started, or a start failed), nothing is stopped or
                // appended and the result is still true.
                if (mRecorder != null) {
                    mRecorder.stop();
                    reset();
                    release();
                    mRecorder = null;

                    // Runs only after the recorder has been stopped and released, so the segment
                    // is no longer being written. It appends the segment just finished onto the
                    // result file.
                    appendToFile(mResultFilePath, getTemporaryFileName());
                }
                isOperationCompleted = true;
            } catch (Exception e) {
                isOperationCompleted = false;
                printLog(e);
            }

            return isOperationCompleted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (isPauseOperation) {
                    if (mStopListener != null) {
                        mStopListener.onPaused();
                    }
                    pauseTimer();
                } else {
                    if (mStopListener != null) {
                        mStopListener.onStopped();
                    }
                    stopTimer();
                }
            } else {
                // Discards the recorder so later calls start from a new one, just as
                // StartRecordTask does on failure.
                stopTimer();
                reset();
                release();
                mRecorder = null;

                if (mStopListener != null) {
                    mStopListener.onError();
                }
            }
        }
    }

    @Override
    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    @Override
    public void setTimeListener(TimeListener listener) {
        mTimeListener = listener;
    }

    /**
     * Logs the full stack trace at error level.
     */
    final void printLog(Throwable tr) {
        Logger.e(TAG, Log.getStackTraceString(tr));
    }

    /**
     * Creates a temporary file name in the directory of the result file.
     *
     * @return the temporary file path
     */
    final String createTemporaryFileName() {
        if (mResultFilePath != null) {
            // Example: a result path of /a/b/rec.m4a at millisecond 12345 gives
            // /a/b/12345.tmpaudio. The segment therefore sits in the same directory as the result.
            mTempFilePath = new File(mResultFilePath).getParent() + File.separator
                    + String.valueOf(System.currentTimeMillis()) + ".tmpaudio";
            Logger.d(TAG, "temp path: " + mTempFilePath);
        }
        return mTempFilePath;
    }

    /**
     * Returns the current temporary file name.
     *
     * @return the temporary file path
     */
    final String getTemporaryFileName() {
        return mTempFilePath;
    }

    /**
     * A null path throws NullPointerException. Inside StopRecordTask this is caught and reported
     * through onError.
     */
    final void appendToFile(String targetPath, String sourcePath) {
        if (targetPath == null) {
            throw new NullPointerException("targetFileName is null");
        }
        if (sourcePath == null) {
            throw new NullPointerException("newFileName is null");
        }

        Mp4ParserWrapper.append(targetPath, sourcePath);
    }

    /**
     * Start recording time
     */
    final void startTimer() {
        // Stopping first zeroes both counters, so a fresh recording counts from 0.
        stopTimer();
        runTimer();
    }

    /**
     * Stop recording time
     */
    final void stopTimer() {
        // Stops the ticks and zeroes the elapsed time, unlike pauseTimer.
        cancelTimer();
        mRecordTimeInSecond = 0;
        mRecordTimeInMilliSecond = 0;
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Pause recording time
     */
    final void pauseTimer() {
        // Only cancels the ticks, so the elapsed milliseconds, including any part of a second,
        // carry over to resumeTimer.
        cancelTimer();
    }

    /**
     * Resume recording time
     */
    final void resumeTimer() {
        // Cancelling first prevents two timers ticking at once if resume is called while already
        // running.
        cancelTimer();
        runTimer();
    }

    private void runTimer() {
        // A new Timer is needed each time because a cancelled Timer cannot be scheduled again.
        mTimer = new Timer();
        // The first tick comes after 50 ms, then one every 50 ms. Ticks run on the Timer's own
        // thread, so onUpdateTime is called off the caller's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateTime();
            }
        }, RECORD_TIME_DURATION, RECORD_TIME_DURATION);
    }

    /**
     * Update the recording time -- Invoked by runTimer.
     */
    final void updateTime() {
        // Example: after 20 ticks the milliseconds reach 1000 and the whole seconds become 1, so
        // the listener gets 1. Ticks 21 to 39 change nothing, and tick 40 reports 2.
        mRecordTimeInMilliSecond = (int) (mRecordTimeInMilliSecond + RECORD_TIME_DURATION);
        int updatedSeconds = mRecordTimeInMilliSecond / ONE_SECOND;
        if (updatedSeconds > mRecordTimeInSecond) {
            mRecordTimeInSecond = updatedSeconds;
            if (mTimeListener != null) {
                mTimeListener.onUpdateTime(mRecordTimeInSecond);
            }
        }
    }

}
