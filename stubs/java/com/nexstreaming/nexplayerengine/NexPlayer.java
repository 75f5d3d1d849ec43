// Stand-in for the NexStreaming NexPlayer SDK's player (com.nexstreaming.nexplayerengine.NexPlayer), which can't be had here.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * A player that decodes nothing: it plays a silent stream of DURATION_MS milliseconds whatever
 * the URL, and reports on the main looper what the real engine reports for a stream: open
 * complete, start complete, buffering begin and end, the content information (status 9), the
 * time once a second while playing, and the end of the content. Each report is also logged under
 * the tag "NexPlayer" (for example "state 3", "onTime 5000", "onEndOfContent"), where a test or a
 * driver can follow it with ShadowLog.
 */
public class NexPlayer {

    public static final String TAG = "NexPlayer";

    /** Length of the stand-in's stream. */
    public static final int DURATION_MS = 10 * 60 * 1000;

    /** Content information index of the duration in milliseconds (see getContentInfoInt). */
    public static final int CONTENT_INFO_INDEX_MEDIA_DURATION = 1;

    private static final int STATE_NONE = 0;
    private static final int STATE_CLOSED = 1;
    private static final int STATE_STOP = 2;
    private static final int STATE_PLAY = 3;
    private static final int STATE_PAUSE = 4;

    private static final int CMD_OPEN_LOCAL = 1;
    private static final int CMD_OPEN_STREAMING = 2;
    private static final int CMD_START_LOCAL = 5;
    private static final int CMD_START_STREAMING = 6;
    private static final int CMD_STOP = 8;
    private static final int CMD_PAUSE = 9;
    private static final int CMD_RESUME = 10;
    private static final int CMD_SEEK = 11;

    private static final int STATUS_CONTENT_INFO = 9;
    private static final int TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<NexProperty, Object> properties = new EnumMap<NexProperty, Object>(NexProperty.class);
    private IListener listener;
    private NexVideoRenderer renderer;
    private int state = STATE_NONE;
    private boolean streaming;
    private int position;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAY) {
                return;
            }
            position = Math.min(position + TICK_MS, DURATION_MS);
            report("onTime " + position);
            if (listener != null) {
                listener.onTime(NexPlayer.this, position);
            }
            if (position >= DURATION_MS) {
                report("onEndOfContent");
                if (listener != null) {
                    listener.onEndOfContent(NexPlayer.this);
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public enum NexProperty {
        PREFER_AV, PREFER_BANDWIDTH, USERAGENT_STRING, ENABLE_TRACKDOWN, INITIAL_BUFFERING_DURATION,
        RE_BUFFERING_DURATION, SET_CEA608_TYPE
    }

    public enum NexErrorCode {
        NONE(0, "No error"), UNKNOWN(0x2FFFF, "Unknown error");

        private final int code;
        private final String desc;

        NexErrorCode(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static NexErrorCode fromIntegerValue(int value) {
            return value == 0 ? NONE : UNKNOWN;
        }

        public int getIntegerCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    public interface IListener {
        void onEndOfContent(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStartAudioTask(NexPlayer mp);
        void onTime(NexPlayer mp, int millisec);
        void onError(NexPlayer mp, NexErrorCode errorcode);
        void onSignalStatusChanged(NexPlayer mp, int pre, int now);
        void onStateChanged(NexPlayer mp, int pre, int now);
        void onRecordingErr(NexPlayer mp, int err);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecording(NexPlayer mp, int recDuration, int recSize);
        void onTimeshiftErr(NexPlayer mp, int err);
        void onTimeshift(NexPlayer mp, int currTime, int totalTime);
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int numOfChannels);
        void onAudioRenderDelete(NexPlayer mp);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap);
        void onTextRenderInit(NexPlayer mp, int numTracks);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
        void onStatusReport(NexPlayer mp, int msg, int param1);
        void onDownloaderError(NexPlayer mp, int msg, int param1);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onAudioRenderPrepared(NexPlayer mp);
        void onVideoRenderPrepared(NexPlayer mp);
        void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] pictureTimingInfo);
        void onProgramTime(NexPlayer mp, String strTag, int offset);
        String onModifyHttpRequest(NexPlayer mp, int param1, Object param2);
    }

    /** Marks the object that a NexVideoRenderer hands the player's render events to. */
    public interface IVideoRendererListener {
    }

    public void setNexALFactory(NexALFactory factory) {
    }

    public boolean init(Context context, int logLevel) {
        setState(STATE_CLOSED);
        return true;
    }

    public boolean isInitialized() {
        return state != STATE_NONE;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public int setProperty(NexProperty property, int value) {
        properties.put(property, value);
        return 0;
    }

    public int setProperty(NexProperty property, String value) {
        properties.put(property, value);
        return 0;
    }

    public int getProperty(NexProperty property) {
        Object value = properties.get(property);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public int open(String path, String smiPath, String externalPDPath, int type, int transportType, int bufferingTime) {
        if (state != STATE_CLOSED) {
            return -1;
        }
        streaming = path != null && path.startsWith("http");
        position = 0;
        setState(STATE_STOP);
        complete(streaming ? CMD_OPEN_STREAMING : CMD_OPEN_LOCAL, 0);
        post(new Runnable() {
            @Override
            public void run() {
                report("onStatusReport " + STATUS_CONTENT_INFO);
                if (listener != null) {
                    listener.onStatusReport(NexPlayer.this, STATUS_CONTENT_INFO, 0);
                }
            }
        });
        return 0;
    }

    public int start(int msec) {
        if (state != STATE_STOP) {
            return -1;
        }
        position = Math.max(0, Math.min(msec, DURATION_MS));
        setState(STATE_PLAY);
        complete(streaming ? CMD_START_STREAMING : CMD_START_LOCAL, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.onFirstFrame();
                }
                report("onBufferingBegin");
                if (listener != null) {
                    listener.onBufferingBegin(NexPlayer.this);
                }
                report("onBufferingEnd");
                if (listener != null) {
                    listener.onBufferingEnd(NexPlayer.this);
                }
            }
        });
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    public int pause() {
        if (state != STATE_PLAY) {
            return -1;
        }
        handler.removeCallbacks(tick);
        setState(STATE_PAUSE);
        complete(CMD_PAUSE, 0);
        return 0;
    }

    public int resume() {
        if (state != STATE_PAUSE) {
            return -1;
        }
        setState(STATE_PLAY);
        complete(CMD_RESUME, 0);
        handler.postDelayed(tick, TICK_MS);
        return 0;
    }

    public int seek(int msec) {
        if (state != STATE_PLAY && state != STATE_PAUSE) {
            return -1;
        }
        position = Math.max(0, Math.min(msec, DURATION_MS));
        complete(CMD_SEEK, 0);
        return 0;
    }

    public int stop() {
        if (state != STATE_PLAY && state != STATE_PAUSE) {
            return -1;
        }
        handler.removeCallbacks(tick);
        setState(STATE_STOP);
        complete(CMD_STOP, 0);
        return 0;
    }

    public int close() {
        if (state != STATE_STOP) {
            return -1;
        }
        setState(STATE_CLOSED);
        return 0;
    }

    public void release() {
        handler.removeCallbacks(tick);
        setState(STATE_NONE);
        listener = null;
    }

    /** 3 while playing, 4 while paused, 2 when open and stopped, 1 when closed, 0 before init. */
    public int getState() {
        return state;
    }

    /** The duration in milliseconds is known once a stream is open. */
    public int getContentInfoInt(int index) {
        return index == CONTENT_INFO_INDEX_MEDIA_DURATION && isOpen() ? DURATION_MS : 0;
    }

    public NexContentInformation getContentInfo() {
        NexContentInformation info = new NexContentInformation();
        info.mMediaDuration = isOpen() ? DURATION_MS : 0;
        return info;
    }

    /** The whole stand-in stream counts as buffered. */
    public int getBufferStatus() {
        return isOpen() ? DURATION_MS : 0;
    }

    public int setCEA608CaptionChannel(int channel) {
        return 0;
    }

    void setRenderer(NexVideoRenderer renderer) {
        this.renderer = renderer;
    }

    private boolean isOpen() {
        return state == STATE_STOP || state == STATE_PLAY || state == STATE_PAUSE;
    }

    private void setState(int newState) {
        state = newState;
        Log.d(TAG, "state " + newState);
    }

    private void complete(final int command, final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                report("onAsyncCmdComplete " + command + " " + result);
                if (listener != null) {
                    listener.onAsyncCmdComplete(NexPlayer.this, command, result, 0, 0);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private static void report(String event) {
        Log.d(TAG, event);
    }
}
