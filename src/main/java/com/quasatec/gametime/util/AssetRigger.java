/*
 * Applies themed images to the views of the activity passed to the constructor. Each public rigUp
 * method picks a set of private configure steps for one screen layout. Each step looks up a view
 * by id in that activity and sets its image or background from AssetList. The steps share only the
 * activity reference, so they must run after the activity's content view is set, or the lookups
 * find nothing. Only the full-screen background step copes with a missing view; the title bar,
 * icon, audio and info steps expect their views in the layout.
 */
package com.quasatec.gametime.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;

@SuppressWarnings("deprecation")
public class AssetRigger {

  private Activity activity;
  private int orientation;

  /**
   * The orientation is read once, at construction, and is not refreshed if the configuration later
   * changes.
   */
  public AssetRigger(Activity activity) {
    this.activity = activity;
    orientation = activity.getResources().getConfiguration().orientation;
  }

  public void rigUpHomeScreen() {
    configureBackground();
  }

  public void rigUpGameDetailsScreen() {
    configureBackground();
  }

  public void rigUpTopTenScreen() {
    configureBackground();
    configureTaskbarBackground();
    configureSprintOrNBAIcon();
  }

  /**
   * The preview screen gets the audio button, title bar background and logo, then has its info
   * button and divider line hidden.
   */
  public void rigUpGamePreviewScreen() {
    configureTaskbarWithNoRightButtons();
  }

  /**
   * Same result as the preview screen, but with the steps called directly; the logo is set by
   * configureGameDetailsTaskbar.
   */
  public void rigUpPlayByPlayScreen() {
    configureGameDetailsTaskbar();
    hideInfoButton();
  }

  private void configureTaskbarWithNoRightButtons() {
    configureGameDetailsTaskbar();
    configureSprintOrNBAIcon();
    hideInfoButton();
  }

  public void rigUpGameDetailsStatsScreen() {
    configureTaskbarBackground();
    configureSprintOrNBAIcon();
    configureAudioButton();
  }

  public void rigUpScoresScreen() {
    configureBackground();
  }

  public void rigUpMoreScreen() {
    configureTaskbarNoAudio();
  }

  /**
   * Title bar first, then the full-screen background; the audio button is left untouched.
   */
  public void rigUpBackgroundAndTitleBar() {
    configureTaskbarNoAudio();
    configureBackground();
  }

  public void rigUpTitleBar() {
    configureTaskbarNoAudio();
  }

  public void rigUpStandardTitleBar() {
    configureAudioButton();
    configureTaskbarBackground();
    configureSprintOrNBAIcon();
  }

  public void rigUpStandardTitleBarWithBackground() {
    configureBackground();
    rigUpStandardTitleBar();
  }

  public void rigUpBackground() {
    configureBackground();
  }

  private boolean isPortrait() {
    return activity.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * The cast requires the view with this id to be an ImageView, and the layout must contain it.
   */
  private void configureAudioButton() {
    // Audio button
    ImageView audioButton = (ImageView) activity.findViewById(R.id.audio_button);
    audioButton.setImageResource(AssetList.AUDIO_BUTTON.get());
    audioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }

  /**
   * INVISIBLE rather than GONE keeps both views' space in the layout, so neighbouring views do not
   * shift.
   */
  public void hideInfoButton() {
    View infoButton = activity.findViewById(R.id.info_button);
    infoButton.setVisibility(View.INVISIBLE);

    View infoLine = activity.findViewById(R.id.alert_line);
    infoLine.setVisibility(View.INVISIBLE);
  }

  private void configureTaskbarNoAudio() {
    configureTaskbarBackground();
    configureSprintOrNBAIcon();
  }

  private void configureGameDetailsTaskbar() {
    configureAudioButton();
    configureTaskbarBackground();
    configureSprintOrNBAIcon();
  }

  private void configureTaskbarBackground() {
    View taskbar = activity.findViewById(R.id.title_bar);
    taskbar.setBackgroundResource(AssetList.TASKBAR_BACKGROUND.get());
  }

  /**
   * The bitmap comes from AssetList using the activity. The null check lets layouts without a
   * background view call this without error.
   */
  private void configureBackground() {
    ImageView background = (ImageView) activity.findViewById(R.id.background);
    if (background != null) {
      background.setImageBitmap(AssetList.getBackgroundBitmap(activity));
    }
  }

  /**
   * The app flag picks the icon resource: the expanded action-bar icon when it is true, otherwise
   * the default logo. Either is set on the same logo view.
   */
  private void configureSprintOrNBAIcon() {
    ImageView sprintIcon;
    int resId = Library.isForSummerLeagueApp() ?
            AssetList.SUMMER_LEAGUE_EXPANDED_ICON_ACTION_BAR.get() : AssetList.SPRINT_OR_NBA_ICON.get();

    sprintIcon = (ImageView) activity.findViewById(R.id.sprint_or_nba_logo);
    sprintIcon.setImageResource(resId);

  }
}
