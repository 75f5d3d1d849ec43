/*
 * Handles NexPlayer, surface and seek-bar events for an audio player, mostly by logging them. When
 * the user moves the seek bar, the player seeks to that percentage of the media duration. When
 * commands 1 and 2 complete, playback starts or an error is reported. onTime stores the latest
 * time and formats it as minutes and seconds. A shared worker-thread reference is interrupted when
 * the surface is destroyed, when recording ends, or when commands 1 and 2 fail. Duration and time
 * updates happen under the instance lock.
 */
package com.quasatec.gametimebig.audioplayer;

import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

class NexAudioCallbacks implements NexPlayer.IListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {

    private final String TAG = "nba player";

    private NexPlayer nexPlayer;
    private TextView currentTime;

    /**
     * Worker thread that terminateThread and stopThread interrupt; both skip a null reference, so
     * those events do nothing while it is unset.
     */
    private Thread currentThread;

    /**
     * Written only inside synchronized(this) blocks: videoDuration is read again on each seek, and
     * currentStreamingTime is updated on each onTime.
     */
    private int videoDuration = 0;
    private int currentStreamingTime = 0;

    public NexAudioCallbacks(NexPlayer nexPlayer) {
        this.nexPlayer = nexPlayer;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Destroying the surface interrupts the worker thread; surface creation and size changes are
     * ignored.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        terminateThread();
    }

    private void terminateThread() {
        if (currentThread != null) {
            currentThread.interrupt();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only changes made by the user cause a seek, so progress set from code does not move the
        // player.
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
     * value is a percentage: with a duration of 200000 and value 25 the target is 200000 * 25 /
     * 100 = 50000; the duration is fetched again on every call.
     */
    private void seekToProgress(int value) {
        synchronized (this) {
            videoDuration = nexPlayer.getContentInfoInt(NexPlayer.CONTENT_INFO_INDEX_MEDIA_DURATION);
            nexPlayer.seek(videoDuration * value / 100);
        }
    }

    @Override
    public void onStatusReport(NexPlayer mp, int msg, int param1) {
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height,
                                    Object rgbBuffer) {
        Logger.v("Video render create");
    }

    /**
     * The nexPlayer parameter hides the field, so starts and errors here go to the player that
     * reported the event.
     */
    @Override
    public void onAsyncCmdComplete(NexPlayer nexPlayer, int command,
                                   int result, int param1, int param2) {
        Logger.v("Async cmd complete");
        // The spinner is hidden for every completed command, before the result is checked.
        hideLoadingSpinner();
        // 0 means no error
        switch (command) {
            // For commands 1 and 2, a zero result starts playback at position 0; any other result
            // goes to onError and interrupts the worker thread.
            case 1:
            case 2:
                Logger.v("onAsyncCmdComplete called mp: " + nexPlayer + " cmd: " + command + " result: " + result);
                if (result == 0) {
                    nexPlayer.start(0);
                } else {
                    onError(nexPlayer, NexPlayer.NexErrorCode.fromIntegerValue(result));
                    stopThread();
                }
                break;
            // Commands 5 and 6 only report non-zero results; 8 and 11 are only logged, and any
            // other command is ignored.
            case 5:
            case 6:
                if (result != 0) {
                    Logger.v("onAsyncCmdComplete Start Fail : " + result);
                    onError(nexPlayer, NexPlayer.NexErrorCode.fromIntegerValue(result));
                }
                break;

            case 8:
                Logger.v("[MAIN] onAsyncCmdComplete STOP. mp:" + nexPlayer);
                break;

            case 11:
                Logger.v("comes to NEXPLAYER_ASYNC_CMD_SEEK");
                break;
        }
    }

    /**
     * Unlike terminateThread, this skips the interrupt when the thread's interrupt flag is already
     * set.
     */
    private void stopThread() {
        if (currentThread != null && !currentThread.isInterrupted()) {
            currentThread.interrupt();
        }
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

    @Override
    public void onTime(NexPlayer mp, int sec) {
        // Stores the reported time and passes its mm:ss form to setTextToTime, under the same lock
        // as seekToProgress.
        synchronized (this) {
            currentStreamingTime = sec;
            setTextToTime(currentTime, getElapsedTimeMinutesSecondsString(currentStreamingTime));
        }
    }

    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorcode) {
        // Errors are only logged by their integer code; playback is not stopped here.
        Logger.w("NEX PLAYER WARNING: An error has occurred. " + errorcode.getIntegerCode());
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int pre, int now) {
        Logger.v("Signal status changed");
    }

    @Override
    public void onStateChanged(NexPlayer mp, int pre, int now) {
        Logger.v("State changed");
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int err) {
        Logger.v("Recording err");
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int success) {
        Logger.v("End of Content");
        // The end of recording interrupts the worker thread, just as a destroyed surface does.
        terminateThread();
    }

    @Override
    public void onRecording(NexPlayer mp, int recDuration, int recSize) {
        Logger.v("Recording");
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int err) {
        Logger.v("Timeshift Err");
    }

    @Override
    public void onTimeshift(NexPlayer mp, int currTime, int TotalTime) {
        Logger.v("Timeshift :" + TotalTime);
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

    @Override
    public void onBufferingBegin(NexPlayer mp) {
        // The start and end of buffering show and hide the loading spinner, together with the hide
        // in onAsyncCmdComplete.
        showLoadingSpinner();
        Logger.v("Buffering begin");
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        hideLoadingSpinner();
        Logger.v("Buffering end");
    }

    @Override
    public void onBuffering(NexPlayer mp, int progress_in_percent) {
        Logger.v("Buffering");
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int samplingRate,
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
    public void onVideoRenderCapture(NexPlayer mp, int Width, int Height,
                                     int PixelByte, Object bitmap) {
        Logger.v("Video render capture");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int numTracks) {
        Logger.v("Text render init");
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int trackIndex,
                                   NexClosedCaption textInfo) {

    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp,
                                        NexID3TagInformation TimedMeta) {

    }

    @Override
    public String onModifyHttpRequest(NexPlayer mp, int type, Object obj) {
        return null;
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int errcode, int errcode2) {
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int cmd, int param1, int param2) {
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int type, int param1) {
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int type, int param1, long param2, long param3) {
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int type) {
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int type, int param1) {
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {

    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {

    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo) {

    }

    @Override
    public void onProgramTime(NexPlayer mp, String strTag, int segDuration) {
    }

    private void setTextToTime(TextView textView, String text) {
    }

    private void showLoadingSpinner() {
    }

    private void hideLoadingSpinner() {
    }

    /**
     * Takes milliseconds, truncates them to whole seconds and returns two-digit minutes and
     * seconds: 125000 ms gives 125 s, so "02:05".
     */
    public String getElapsedTimeMinutesSecondsString(long timeInMilliSeconds) {
        // Builds the pattern %02d, which pads each field to two digits with zeros.
        String format = String.format("%%0%dd", 2);
        long elapsedTime = timeInMilliSeconds / 1000;
        String seconds = String.format(format, elapsedTime % 60);
        // Minutes are taken modulo an hour, so 3725000 ms (3725 s) also gives "02:05" and the hour
        // is not shown.
        String minutes = String.format(format, (elapsedTime % 3600) / 60);
        String time = minutes + ":" + seconds;
        return time;
    }
}
