/*
 * Receives NexPlayer engine events and seek-bar input for a single audio stream. When an open
 * completes successfully, it reads the content duration and starts playback. Later, that stored
 * duration turns a user's seek-bar percentage into a seek position. Time updates are formatted as
 * minutes and seconds, and most other engine events are only logged. Reads and writes of the
 * duration and the current time are guarded by this instance's monitor, which keeps the seek-bar
 * path and the engine-callback path consistent.
 */
package com.quasatec.gametime.audioplayer;

import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

/**
 * Listener class used for sending callbacks from the NexPlayer.
 * 
 */
class NexAudioCallbacks implements NexPlayer.IListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {
    
    private final String TAG = "nba player";
    /**
     * Set from the engine's content info after a successful open; until then it stays 0, so any
     * earlier seek computes position 0.
     */
    private int videoDuration = 0;
    private int currentStreamingTime = 0;
    /**
     * Checked by terminateThread and stopThread, and both do nothing while it is null.
     */
    private Thread currentThread;
    private NexPlayer nexPlayer;
    private TextView currentTime;
    
    public NexAudioCallbacks(NexPlayer nexPlayer)
    {
        // The same engine instance is kept so that seeks issued from the seek bar go back to the
        // player that reported the events.
        this.nexPlayer = nexPlayer;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Tearing down the surface interrupts any tracked worker thread.
        terminateThread();
    }

    private void terminateThread() {
        // If there is no active ui thread to terminate, return.
        if (currentThread == null) {
            return;
        }
        currentThread.interrupt();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags cause a seek, so moving the bar from code does not seek the stream and
        // set off a seek loop.
        if (fromUser) {
            seekToProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Method to seek to the wanted position based on the specified progress in
     * the SeekBar
     * 
     * @param progress
     */
    private void seekToProgress(int progress) {
        synchronized (this) {
            // Progress is treated as a percentage of the stored duration: for example, progress 50
            // with a duration of 120000 gives position 60000. The lock keeps this read in step
            // with the write in onAsyncCmdComplete.
            int seekPosition = 0;
            // Seek to the requested position based on the SeekBar value
            // and the length of the video.
            seekPosition = progress * videoDuration / 100;
            // Move media to wanted position
            nexPlayer.seek(seekPosition);
        }

    }

    @Override
    public void onStatusReport(NexPlayer mp, int what, int extra) {
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int Width,
            int Height, Object surface) {
        Logger.v( "Video render create");
    }

    /**
     * This callback is used to notify when an asynchronous command has been
     * completed.
     * 
     * @param mp
     * @param cmd
     * @param result
     * @param param1
     * @param param2
     */
    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int cmd, int result,
            int param1, int param2) {
    	Logger.v("Async cmd complete");
        // Runs for every completed command, whatever its type or result.
        hideLoadingSpinner();
        switch (cmd) {

            // Open commands: start playback on success.
            case 1:
            case 2:
                Logger.v("onAsyncCmdComplete called mp: " + mp + " cmd: " + cmd + " result: " + result);
                // A result of zero means success. The duration is read before start, so seeks made
                // once playback begins scale against the real length.
                if (result == 0) {
                    synchronized (this) {
                        // The write is locked on the same monitor that seekToProgress uses to read
                        // the duration.
                        videoDuration = mp.getContentInfoInt(NexPlayer.CONTENT_INFO_INDEX_MEDIA_DURATION);
                    }
                    mp.start(0);
                }
                else {
                	// A failed open is turned into an error code and passed to onError, and any
                	// tracked thread is then interrupted.
                	onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
                    // Unlike terminateThread, stopThread skips the interrupt when the thread is
                    // already interrupted.
                    stopThread();
                }
                break;

            // Start commands: report a failure.
            case 5:
            case 6:
                // A successful start needs no action here; only nonzero results are reported.
                if (result != 0) {
                    Logger.v("onAsyncCmdComplete Start Fail : "
                            + result);
                    onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));                    
                }
                break;

            // Seek command.
            case 11:
            	Logger.v( "comes to NEXPLAYER_ASYNC_CMD_SEEK");

                break;

            // Stop command.
            case 8:
            	Logger.v( "[MAIN] onAsyncCmdComplete STOP. mp:" + mp);
            	break;
            default:
                break;
        }

    }

    // Lets close open tasks.
    private void stopThread() {
        // When the Thread does not exist, return.
        if (null == currentThread) {
            return;
        }

        // if already interrupted, return.
        if (currentThread.isInterrupted())
            return;

        // lets try and cancel the thread.
        currentThread.interrupt();
    }

    @Override
    public void onEndOfContent(NexPlayer mp) {
    	Logger.v("End of Content");
    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
    	Logger.v("Start video task");
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
    	Logger.v("Start audio task");
    }

    /**
     * This callback is used to update the displayed time based on the
     * current streaming time.
     * 
     * @param mp
     * @param sec
     */
    @Override
    public void onTime(NexPlayer mp, int sec) {
        synchronized (this) {
            // The lock ties the stored time to the label update, so both change together relative
            // to other locked sections.
            currentStreamingTime = sec;
            setTextToTime(currentTime, getElapsedTimeMinutesSecondsString(currentStreamingTime));
        }
    }


    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorcode) {
    	// Only the numeric code is logged and playback is not stopped here, so any cleanup is left
    	// to the caller, as the open-failure branch does with stopThread.
    	Logger.w("NEX PLAYER WARNING: An error has occurred. " + errorcode.getIntegerCode());
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int signalstatus, int errorcode) {
    	Logger.v("Signal status changed");
    }

    @Override
    public void onStateChanged(NexPlayer mp, int newState, int OldState) {
    	Logger.v("State changed");
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int nRecID) {
    	Logger.v("Recording err");
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int nRecID) {
    	Logger.v("End of Content");
        // Ending a recording interrupts the tracked thread, the same as surface destruction does.
        terminateThread();
    }

    @Override
    public void onRecording(NexPlayer mp, int nRecID, int nBytes) {
    	Logger.v("Recording");
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int nItsID) {
    	Logger.v("Timeshift Err");

    }

    @Override
    public void onTimeshift(NexPlayer mp, int nItsID, int nEvent) {
    	Logger.v("Timeshift :" + nEvent);

    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer mp) {
    	Logger.v("RTSP command time out");
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer mp) {
    	Logger.v("Pause supervision time out");

    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer mp) {
    	Logger.v("Data inactivity time out");

    }

    /**
     * Called when buffering begins; shows the loading spinner.
     * 
     * @param mp
     */
    @Override
    public void onBufferingBegin(NexPlayer mp) {
        showLoadingSpinner();
        Logger.v( "Buffering begin");
    }

    /**
     * Called when buffering ends; hides the loading spinner.
     * 
     * @param mp
     */
    @Override
    public void onBufferingEnd(NexPlayer mp) {
        hideLoadingSpinner();
        Logger.v("Buffering end");
    }

    @Override
    public void onBuffering(NexPlayer mp, int percent) {
    	Logger.v("Buffering");

    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int nSampleRate,
            int channelNum) {
    	Logger.v("Audio render create");
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
    	Logger.v("Audio render delete");
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
    	Logger.v("Video render delete");
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
    	Logger.v("Video render render");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height,
            int BytePerPixel, Object buffer) {
    	Logger.v("Video render capture");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int nCount) {
    	Logger.v("Text render init");
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int nTrackIndex,
            NexClosedCaption nClosedCaption) {
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp,
            NexID3TagInformation nID3Tag) {
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int nDownloaderID, int errorcode) {
    	
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp,
            int nDownloaderID, int cmd, int result) {
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int nIndex,
            int nDownloaderID) {
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp,
            int nDownloaderID, int cmd, long current, long max) {
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int nDownloaderID) {
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int nDownloaderID,
            int state) {
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp,
            NexPictureTimingInfo[] pictureTiming) {
    }

    @Override
    public void onProgramTime(NexPlayer mp, String strName, int lTime) {
    }

    @Override
    public String onModifyHttpRequest(NexPlayer mp, int state, Object context) {
        return null;
    }

    private void setTextToTime(TextView Obj, String display) {
    }

    private void showLoadingSpinner() {
    }

    private void hideLoadingSpinner() {
    }

    /**
     * Method to get the elapsed time of the current audio-track in
     * minutes and seconds and return it as a String
     * 
     * @param timeInMilliSeconds
     * @return String
     */
    public String getElapsedTimeMinutesSecondsString(long timeInMilliSeconds) {
        // Local variables
        String timeToString;
        String minutesS, secondsS, tempValue;
        long seconds, minutes;

        // Builds the format "%02d", which zero-pads each field to at least two digits.
        tempValue = "%0" + 2 + "d";

        // Seconds are the whole seconds modulo 60.
        seconds = timeInMilliSeconds / 1000;
        seconds = seconds % 60;

        // Minutes first drop whole hours (mod 3600) and then divide by 60, so hours are never
        // shown. For example, 3725000 ms is 3725 s, which gives 05 seconds and 125 / 60 = 2
        // minutes, or "02:05".
        minutes = timeInMilliSeconds / 1000;
        minutes %= 3600;
        minutes /= 60;

        // Create the String
        minutesS = String.format(tempValue, minutes);
        secondsS = String.format(tempValue, seconds);

        timeToString = minutesS + ":" + secondsS;

        return timeToString;
    }
}
