package com.quasatec.gametimelibrary.nexstreaming;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Hands every NexPlayer callback on to another listener, which may be null. Subclasses override
 * the callbacks they need to see first.
 */
public class NexPlayerListener implements NexPlayer.IListener {

    private final NexPlayer.IListener listener;

    public NexPlayerListener(NexPlayer.IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEndOfContent(NexPlayer mp) {
        if (listener != null) {
            listener.onEndOfContent(mp);
        }
    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
        if (listener != null) {
            listener.onStartVideoTask(mp);
        }
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
        if (listener != null) {
            listener.onStartAudioTask(mp);
        }
    }

    @Override
    public void onTime(NexPlayer mp, int millisec) {
        if (listener != null) {
            listener.onTime(mp, millisec);
        }
    }

    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorcode) {
        if (listener != null) {
            listener.onError(mp, errorcode);
        }
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int pre, int now) {
        if (listener != null) {
            listener.onSignalStatusChanged(mp, pre, now);
        }
    }

    @Override
    public void onStateChanged(NexPlayer mp, int pre, int now) {
        if (listener != null) {
            listener.onStateChanged(mp, pre, now);
        }
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int err) {
        if (listener != null) {
            listener.onRecordingErr(mp, err);
        }
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int success) {
        if (listener != null) {
            listener.onRecordingEnd(mp, success);
        }
    }

    @Override
    public void onRecording(NexPlayer mp, int recDuration, int recSize) {
        if (listener != null) {
            listener.onRecording(mp, recDuration, recSize);
        }
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int err) {
        if (listener != null) {
            listener.onTimeshiftErr(mp, err);
        }
    }

    @Override
    public void onTimeshift(NexPlayer mp, int currTime, int totalTime) {
        if (listener != null) {
            listener.onTimeshift(mp, currTime, totalTime);
        }
    }

    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2) {
        if (listener != null) {
            listener.onAsyncCmdComplete(mp, command, result, param1, param2);
        }
    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer mp) {
        if (listener != null) {
            listener.onRTSPCommandTimeOut(mp);
        }
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer mp) {
        if (listener != null) {
            listener.onPauseSupervisionTimeOut(mp);
        }
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer mp) {
        if (listener != null) {
            listener.onDataInactivityTimeOut(mp);
        }
    }

    @Override
    public void onBufferingBegin(NexPlayer mp) {
        if (listener != null) {
            listener.onBufferingBegin(mp);
        }
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        if (listener != null) {
            listener.onBufferingEnd(mp);
        }
    }

    @Override
    public void onBuffering(NexPlayer mp, int progressInPercent) {
        if (listener != null) {
            listener.onBuffering(mp, progressInPercent);
        }
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int samplingRate, int numOfChannels) {
        if (listener != null) {
            listener.onAudioRenderCreate(mp, samplingRate, numOfChannels);
        }
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        if (listener != null) {
            listener.onAudioRenderDelete(mp);
        }
    }

    @Override
    public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer) {
        if (listener != null) {
            listener.onVideoRenderCreate(mp, width, height, rgbBuffer);
        }
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
        if (listener != null) {
            listener.onVideoRenderDelete(mp);
        }
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
        if (listener != null) {
            listener.onVideoRenderRender(mp);
        }
    }

    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap) {
        if (listener != null) {
            listener.onVideoRenderCapture(mp, width, height, pixelbyte, bitmap);
        }
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int numTracks) {
        if (listener != null) {
            listener.onTextRenderInit(mp, numTracks);
        }
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo) {
        if (listener != null) {
            listener.onTextRenderRender(mp, trackIndex, textInfo);
        }
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta) {
        if (listener != null) {
            listener.onTimedMetaRenderRender(mp, timedMeta);
        }
    }

    @Override
    public void onStatusReport(NexPlayer mp, int msg, int param1) {
        if (listener != null) {
            listener.onStatusReport(mp, msg, param1);
        }
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int msg, int param1) {
        if (listener != null) {
            listener.onDownloaderError(mp, msg, param1);
        }
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2) {
        if (listener != null) {
            listener.onDownloaderAsyncCmdComplete(mp, msg, param1, param2);
        }
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int param1, int param2) {
        if (listener != null) {
            listener.onDownloaderEventBegin(mp, param1, param2);
        }
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4) {
        if (listener != null) {
            listener.onDownloaderEventProgress(mp, param1, param2, param3, param4);
        }
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int param1) {
        if (listener != null) {
            listener.onDownloaderEventComplete(mp, param1);
        }
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int param1, int param2) {
        if (listener != null) {
            listener.onDownloaderEventState(mp, param1, param2);
        }
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
        if (listener != null) {
            listener.onAudioRenderPrepared(mp);
        }
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
        if (listener != null) {
            listener.onVideoRenderPrepared(mp);
        }
    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] pictureTimingInfo) {
        if (listener != null) {
            listener.onPictureTimingInfo(mp, pictureTimingInfo);
        }
    }

    @Override
    public void onProgramTime(NexPlayer mp, String strTag, int offset) {
        if (listener != null) {
            listener.onProgramTime(mp, strTag, offset);
        }
    }

    @Override
    public String onModifyHttpRequest(NexPlayer mp, int param1, Object param2) {
        return listener != null ? listener.onModifyHttpRequest(mp, param1, param2) : null;
    }
}
