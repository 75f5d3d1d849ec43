/*
 * Binds a SeekBar and an elapsed-time label to an IVideoPlayer, converting between bar progress
 * and stream time with a fixed archive offset. The bar's range is the video duration minus that
 * offset, so bar position 0 corresponds to the offset point in the stream. While the user holds
 * the thumb, isPressed keeps updateProgress from moving it. Releasing the thumb seeks the player
 * and reports a seek to analytics when analytics info was supplied.
 */
package com.quasatec.gametime.videoplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.video.IVideoPlayer;

class SeekBarControl implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView currentTime;
    private IVideoPlayer videoPlayer;
    private int archiveOffset;
    private AnalyticsVideoInfo videoAnalyticsInfo;

    private boolean isPressed = false;

    public SeekBarControl(SeekBar seekBar, TextView currentTime, int archiveOffset, IVideoPlayer videoPlayer, AnalyticsVideoInfo videoAnalyticsInfo) {
        this.seekBar = seekBar;
        this.currentTime = currentTime;
        this.videoPlayer = videoPlayer;
        this.archiveOffset = archiveOffset;
        this.videoAnalyticsInfo = videoAnalyticsInfo;

        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        seekBar.setPadding(40, 0, 40, 0);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void enableSeeking() {
        seekBar.setEnabled(true);
    }

    public void disableSeeking() {
        seekBar.setEnabled(false);
    }

    public void setVideoDuration(int videoDuration) {
        // Example: a 600000 ms video with a 60000 ms offset gives a max of 540000, so the bar
        // covers only the part after the offset.
        seekBar.setMax(videoDuration - archiveOffset);
    }
    public boolean isPressed() {
        return isPressed;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean updatedByUser) {

        // Only user drags rewrite the label, shown as elapsed minutes and seconds; progress set
        // through updateProgress leaves the label unchanged.
        if (updatedByUser) {
            String time = CalendarUtilities.getElapsedTimeMinutesSecondsString(i);
            currentTime.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isPressed = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isPressed = false;
        int milliseconds = seekBar.getProgress();
        // Adds the offset back to turn bar position into stream time. For example, progress 30000
        // with offset 60000 seeks to 90000 ms.
        videoPlayer.seekTo(archiveOffset + milliseconds);

        if (videoAnalyticsInfo != null) {
            this.videoAnalyticsInfo.reportVideoAnalytics("Seek");
            this.videoAnalyticsInfo.reportInteractionAnalytics("Seek");
        }
    }

    public void updateProgress(int pos) {
        // Ignored while the thumb is held, so playback ticks do not pull the thumb away from the
        // user's finger.
        if (!isPressed) {
            seekBar.setProgress(pos);
        }
    }
}
