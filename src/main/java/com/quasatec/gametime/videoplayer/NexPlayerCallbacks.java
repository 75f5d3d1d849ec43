/*
 * Receives the NexPlayer engine and renderer callbacks, keeps the video sized to its view and
 * passes playback events on to the IVideoEventListener. The constructor comes first, then
 * configureVideoRendererView hooks the renderer to the player, and only then can layout callbacks
 * and setPlayerOutputPosition fit the video into the view and align the caption area with it.
 * Engine callbacks update the shared duration and current-time fields inside synchronized(this).
 * They post each listener call to the UI thread with runOnUiThread, and they post caption and
 * close work to a Handler. The start position from setVideoStartTime is used when an open command
 * completes.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;

/**
 * The callback object for NexPlayer and its video renderer.
 */
public class NexPlayerCallbacks implements NexPlayer.IListener, NexPlayer.IVideoRendererListener {

    private final String TAG              = "nba player";
    private final String TAG2 = "nextest";

    private NexVideoRenderer nexVideoRendererView = null;
    private ViewGroup videoContainer;
    private NexPlayer nexPlayer;
    private NexCaptionRenderer captionRenderer;

    private boolean seekBarTouched = false;
    private Activity activity;
    /**
     * Stays -1 until status message 9 delivers the media duration from the content info.
     */
    private int videoDuration = -1;
    private int currentStreamingTime = 0;
    /**
     * Position passed to nexPlayer.start once an open command completes successfully. It keeps its
     * value for later opens until it is set again.
     */
    private int videoStartTime = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted caption updates and close calls run on that thread.
     */
    private Handler handler = new Handler();

    private IVideoEventListener videoEventListener;

    public NexPlayerCallbacks(NexVideoRenderer nexVideoRendererView, ViewGroup videoContainer, NexPlayer nexPlayer, SeekBar seekBar, Activity activity, IVideoEventListener videoEventListener) {
        super();
        this.nexVideoRendererView = nexVideoRendererView;
        this.videoContainer = videoContainer;
        this.nexPlayer = nexPlayer;
        this.activity = activity;
        this.videoEventListener = videoEventListener;

        // The activity must be the phone or the tablet VideoPlayerActivity.
        captionRenderer = NexStreamingCaptionFormatter.getCaptionRenderer(activity);

    }

    /**
     * Must run after the constructor and before playback. The controller calls it before the
     * player is initialised and given this object as its listener.
     */
    public void configureVideoRendererView() {

        nexVideoRendererView.setListener(new NexVideoRenderer.IListener() {
            @Override
            public void onFirstVideoRenderCreate() {
                setPlayerOutputPosition();
            }

            @Override
            public void onVideoSizeChanged() {
                // Caches the new video size so setPlayerOutputPosition can scale from it, then
                // refits the output at once.
                Point videoSize = new Point();
                nexVideoRendererView.getVideoSize(videoSize);
                mVideoWidth = videoSize.x;
                mVideoHeight = videoSize.y;
                Logger.d("NexPlayerLog Video Size Changed videoWidth=%s videoHeight=%s", mVideoWidth, mVideoHeight);
                setPlayerOutputPosition();
            }

            @Override
            public void onDisplayedRectChanged() {
                Rect r = nexVideoRendererView.getDisplayedRect();
                mDisplayedWidth = r.width();
                mDisplayedHeight = r.height();
            }

            @Override
            public void onSizeChanged() {
                Logger.d("NexPlayerLog Screen Size Changed");
                setPlayerOutputPosition();
            }

        });
        nexVideoRendererView.setPostNexPlayerVideoRendererListener(this);
        nexVideoRendererView.init(nexPlayer);
        nexVideoRendererView.setVisibility(View.VISIBLE);
    }

    /**
     * Zero until the renderer reports a size. setPlayerOutputPosition treats zero as "unknown" and
     * asks the renderer again.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mDisplayedWidth = 0;
    private int mDisplayedHeight = 0;

    /**
     * Scales the video to fit the renderer view, keeping its aspect ratio, and centers it.
     */
    private void setPlayerOutputPosition() {
        int Left;
        int Top;
        int NewWidth;
        int NewHeight;

            int screenWidth = nexVideoRendererView.getWidth();
            int screenHeight = nexVideoRendererView.getHeight();

            // A layout callback can come before any size report, so a zero dimension is fetched
            // directly from the renderer once more.
            if (mVideoHeight == 0 || mVideoWidth == 0){
                Logger.d("NexPlayerLog setPlayerOutputPosition with video height or width = 0!  Fetching again");
                Point videoSize = new Point();
                nexVideoRendererView.getVideoSize(videoSize);
                mVideoWidth = videoSize.x;
                mVideoHeight = videoSize.y;
            }

            // Guards both divisions below. If the size is still unknown, the output position and
            // caption area are left as they were.
            if (mVideoHeight != 0 && mVideoWidth != 0){
                Logger.d("NexPlayerLog setPlayerOutputPosition BEFORE - "+
                        " videoWidth: "+mVideoWidth+
                        ", videoHeight: "+mVideoHeight+
                        ", screenWidth: "+screenWidth+
                        ", screenHeight: "+screenHeight);

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Logger.d("NexPlayerLog setPlayerOutputPosition adjust ratio for Portrait");
                    // Portrait fills the width and centres vertically, and integer division
                    // truncates. Example: a 1280x720 video on a 1080x1920 view gives NewHeight =
                    // 720*1080/1280 = 607 and Top = (1920-607)/2 = 656.
                    NewWidth = screenWidth;
                    NewHeight = (mVideoHeight * screenWidth) / mVideoWidth;
                    Left = 0;
                    Top = (screenHeight - NewHeight) / 2;
                } else {
                    // Landscape fills the height and centres horizontally, or fills the width and
                    // centres vertically when the video is wider than the view. Example: 640x480 video
                    // on a 1920x1080 view gives NewWidth = 640*1080/480 = 1440 and Left =
                    // (1920-1440)/2 = 240.
                    Logger.d("NexPlayerLog setPlayerOutputPosition adjust ratio for Landscape");
                    NewWidth = (mVideoWidth * screenHeight) / mVideoHeight;
                    NewHeight = screenHeight;
                    Left = (screenWidth - NewWidth) / 2;
                    Top = 0;
                    // Example: a 1920x800 video on a 1280x720 view first gives NewWidth =
                    // 1920*720/800 = 1728, which is wider than 1280. The branch then gives
                    // NewHeight = 800*1280/1920 = 533 and Top = (720-533)/2 = 93.
                    if (NewWidth > screenWidth) {
                        NewWidth = screenWidth;
                        NewHeight = (mVideoHeight * screenWidth) / mVideoWidth;
                        Left = 0;
                        Top = (screenHeight - NewHeight) / 2;
                    }
                }
                Logger.d("NexPlayerLog setPlayerOutputPosition AFTER -  " +
                        "Left: "+Left+
                        ", Top: "+Top+
                        ", NewWidth: "+NewWidth+
                        ", NewHeight: "+NewHeight);

                nexVideoRendererView.setOutputPos(Left, Top, NewWidth, NewHeight);

                // The caption renderer gets the same rectangle, so captions sit over the picture
                // and not over the letterbox bars.
                if( captionRenderer != null )
                    captionRenderer.setRenderArea(Left, Top, NewWidth, NewHeight);
            }


    }

    /**
     * Only message 9 is acted on: the duration is stored under the lock and sent to the listener
     * on the UI thread. Every other message is only logged.
     */
    public void onStatusReport(NexPlayer mp, int msg, int param1) {
        Logger.v("Status report, the msg is: " + msg);

        switch (msg) {
            case 9:
                NexContentInformation contentInfo = nexPlayer.getContentInfo();
                synchronized (this) {
                    videoDuration = contentInfo.mMediaDuration;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            videoEventListener.onMaxDurationReceived(videoDuration);
                        }
                    });
                }
        }

        nexPlayer.getContentInfoInt(1000);
    }

    public void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height, Object rgbBuffer) {
        Logger.v("Video render create");
    }

    public void onAsyncCmdComplete(NexPlayer nexPlayer, int cmd, int result, int uParam0, int uParam1) {
        Logger.v("Async cmd complete");

        // The error code is built before the switch so that both failure branches can report it.
        NexPlayer.NexErrorCode errCod = NexPlayer.NexErrorCode.fromIntegerValue(result);

        switch (cmd) {
            case 1:
            case 2:
                Logger.v("onAsyncCmdComplete called mp: " + nexPlayer + " cmd: " + cmd + " result: " + result);

                // On a zero result, playback starts at videoStartTime and the listener is told on
                // the UI thread. Any other result logs the error and then shows a toast that
                // finishes the activity.
                if (0 == result) {
                    nexPlayer.start(videoStartTime);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            videoEventListener.onVideoStart();
                        }
                    });
                } else {
                    onError(nexPlayer, errCod);
                    displayError(nexPlayer, errCod);
                }
                break;

            case 5:
            case 6:
                // A failure of command 5 or 6 only goes through onError. Unlike commands 1 and 2,
                // no toast is shown and the activity is not finished.
                if (0 != result) {
                    Logger.v("onAsyncCmdComplete Start Fail : " + result);
                    onError(nexPlayer, errCod);
                }
                break;
            case 11:
                Logger.v("comes to NEXPLAYER_ASYNC_CMD_SEEK");
                break;
            case 8:
                // On completion of command 8 the renderer canvas is cleared, so the last frame
                // does not stay on screen. Commands not listed are ignored.
                clearCanvas();
                Logger.v("[MAIN] onAsyncCmdComplete STOP. mp:" + nexPlayer);

                break;
        }
    }

    public void onEndOfContent(NexPlayer mp) {
        Logger.v("End of Content");
        // Stops at once, but close is posted to the handler, so it runs after this callback
        // returns. The end-of-content notice posted to the UI thread may run before or after the
        // close.
        nexPlayer.stop();


        handler.post(new Runnable() {
            public void run() {
                nexPlayer.close();

            }
        });

        activity.runOnUiThread(new Runnable() {
            public void run() {
                videoEventListener.onVideoReachedEndOfContent();
            }
        });
    }

    public void onStartVideoTask(NexPlayer mp) {
        Logger.v("Start video task");
    }

    public void onStartAudioTask(NexPlayer mp) {
        Logger.v("Start audio task");
    }

    /**
     * The stored time is read again when the posted runnable runs. If a newer onTime comes first,
     * the listener gets the newer value. Updates are held back while seekBarTouched is true.
     */
    public void onTime(NexPlayer mp, int sec) {
        synchronized (this) {
            currentStreamingTime = sec;
            if (!seekBarTouched) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        videoEventListener.onVideoProgressUpdate(currentStreamingTime);
                    }
                });
            }
        }
    }

    public void onError(NexPlayer mp, NexPlayer.NexErrorCode error) {
        Logger.w("NEX PLAYER WARNING: An error has occurred, errorCode=" + error.getIntegerCode() + ". Desc: " + error.getDesc());

        // Every error is logged, but only the code 196607 is passed on to the listener as fatal.
        if (error.getIntegerCode() == 196607) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    videoEventListener.onFatalError();
                }
            });
        }

    }

    public void onSignalStatusChanged(NexPlayer mp, int preStatus, int status) {
        Logger.v("Signal status changed");
    }

    public void onStateChanged(NexPlayer mp, int oldState, int newState) {
        Logger.v("State changed");
    }

    public void onRecordingErr(NexPlayer mp, int errorCode) {
        Logger.v("Recording err");
    }

    public void onRecordingEnd(NexPlayer mp, int result) {
        Logger.v("End of Content");
    }

    public void onRecording(NexPlayer mp, int timeinSec, int bytesRecorded) {
        Logger.v("Recording");
    }

    public void onTimeshiftErr(NexPlayer mp, int errorCode) {
        Logger.v("Timeshift Err");
    }

    public void onTimeshift(NexPlayer mp, int nMode, int streamingDuration) {
        Logger.v("Timeshift :" + streamingDuration);
    }

    public void onRTSPCommandTimeOut(NexPlayer mp) {
        Logger.v("RTSP command time out");
    }

    public void onPauseSupervisionTimeOut(NexPlayer mp) {
        Logger.v("Pause supervision time out");
    }

    public void onDataInactivityTimeOut(NexPlayer mp) {
        Logger.v("Data inactivity time out");
    }

    public void onBufferingBegin(NexPlayer mp) {
        Logger.v("Buffering begin");

        // Buffering start and end are posted to the UI thread so the listener can change views.
        // Percentage updates in onBuffering are only logged.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                videoEventListener.onBufferingStart();
            }
        });
    }

    public void onBufferingEnd(NexPlayer mp) {
        Logger.v("Buffering end");

        activity.runOnUiThread(new Runnable() {
            public void run() {

                videoEventListener.onBufferingEnd();

            }
        });
    }

    public void onBuffering(NexPlayer mp, int percent) {
        Logger.v("Buffering");

    }

    public void onDownloaderError(NexPlayer nexPlayer, int errCod, int downloadID) {

    }

    public void onDownloaderAsyncCmdComplete(NexPlayer nexPlayer, int cmd, int downloadID, int result) {

    }

    public void onAudioRenderCreate(NexPlayer mp, int sampleRate, int channel) {
        Logger.v("Audio render create");

    }

    public void onAudioRenderDelete(NexPlayer mp) {
        Logger.v("Audio render delete");

    }

    public void onVideoRenderDelete(NexPlayer mp) {
        Logger.v("Video render delete");

    }

    public void onVideoRenderRender(NexPlayer nexPlayer) {

    }

    public void onVideoRenderCapture(NexPlayer nexPlayer, int width, int height, int pixelFormat, Object bmp) {
        Logger.v("Video render capture");
    }

    /**
     * Returns null for every request type.
     */
    public String onModifyHttpRequest(NexPlayer mp, int reqType, Object requestObj) {

        return null;
    }

    public void onTextRenderInit(NexPlayer nexPlayer, int number_of_track) {
        Logger.v("Text render init");

    }

    public void onTextRenderRender(NexPlayer nexPlayer, int trackNo, NexClosedCaption itemList) {
        Logger.v("Text render init");

        // Only text types 20 and 21 reach the caption renderer. Other caption data is dropped.
        int type = itemList.getTextType();
        if( type == 20 || type == 21  ){

            // A final copy is needed because the anonymous Runnable can only capture final locals.
            // The renderer is then updated and redrawn on the handler's thread.
            final NexClosedCaption cc608 = itemList;

            handler.post( new Runnable() { public void run() {
                captionRenderer.SetData(cc608);
                captionRenderer.invalidate();
            }});
        }
    }

    public void onTimedMetaRenderRender(NexPlayer nexplayer, NexID3TagInformation id3Tag) {

    }

    public void onVideoRenderPrepared(NexPlayer nexPlayer) {

    }

    public void onAudioRenderPrepared(NexPlayer nexPlayer) {

    }

    public void onDownloaderEventBegin(NexPlayer nexPlayer, int eventCode, int downloadID) {

    }

    public void onDownloaderEventProgress(NexPlayer nexPlayer, int eventCode, int downloadID, long currentSize, long totalSize) {

    }

    public void onDownloaderEventComplete(NexPlayer nexPlayer, int downloadID) {

    }

    public void onDownloaderEventState(NexPlayer nexPlayer, int eventCode, int downloadID) {

    }

    public void onPictureTimingInfo(NexPlayer nexPlayer, NexPictureTimingInfo[] arrayPictureTimingInfo) {

    }

    public void onProgramTime(NexPlayer mp, String uri_or_file, int utcSeconds) {
    }

    /**
     * Shows a long toast and finishes the activity on the UI thread, which ends playback for the
     * user whatever the error code.
     */
    private void displayError(final NexPlayer player, final NexPlayer.NexErrorCode errorcode) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, "Sorry, this video is currently unavailable. Please try again later.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        });

    }

    /**
     * Must be called before the open command completes, or the start for that open uses the
     * earlier value.
     */
    public void setVideoStartTime(int videoStartTime) {
        this.videoStartTime = videoStartTime;
    }


    private void clearCanvas() {
        // The null check keeps a stop completion harmless if no renderer was supplied.
        if (nexVideoRendererView != null) {
            nexVideoRendererView.clearCanvas();
        }
    }


    public void onResume() {

    }


    public void onPause() {

    }

    /**
     * Passes the new configuration to the renderer. Repositioning for the new orientation happens
     * in the renderer listener's size callbacks.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (nexVideoRendererView != null) {
            nexVideoRendererView.onConfigChanged(newConfig);
        }
    }


}
