package com.quasatec.gametimebig.videoplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.video.IVideoPlayer;

/**
 * The player's seek bar. Positions are relative to archiveOffset: with a 600000 ms video and a
 * 30000 ms offset the bar runs to 570000, and letting go at 60000 seeks to 90000. The control bar
 * stays shown while the thumb is held.
 */
class SeekBarControl implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar seekBar;
    private final ControlBar controlBar;
    private final TextView currentTime;
    private final int archiveOffset;
    private final IVideoPlayer videoPlayer;
    private final AnalyticsVideoInfo videoAnalyticsInfo;
    /**
     * True while the user drags; playback progress then leaves the thumb where it is held.
     */
    private boolean isPressed = false;

    SeekBarControl(SeekBar seekBar, ControlBar controlBar, TextView currentTime, int archiveOffset,
                   IVideoPlayer videoPlayer, AnalyticsVideoInfo videoAnalyticsInfo) {
        this.seekBar = seekBar;
        this.controlBar = controlBar;
        this.currentTime = currentTime;
        this.archiveOffset = archiveOffset;
        this.videoPlayer = videoPlayer;
        this.videoAnalyticsInfo = videoAnalyticsInfo;

        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Live video cannot be sought.
     */
    public void setSeekingMode(boolean canSeek) {
        seekBar.setEnabled(canSeek);
    }

    public void setVideoDuration(int videoDuration) {
        seekBar.setMax(videoDuration - archiveOffset);
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void updateProgress(int position) {
        if (!isPressed) {
            seekBar.setProgress(position);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isPressed = true;
        controlBar.fadeInControlBar();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isPressed = false;
        controlBar.fadeInControlBar();
        videoPlayer.seekTo(archiveOffset + seekBar.getProgress());
        if (videoAnalyticsInfo != null) {
            videoAnalyticsInfo.reportVideoAnalytics("Seek");
            videoAnalyticsInfo.reportInteractionAnalytics("Seek");
        }
    }
}
