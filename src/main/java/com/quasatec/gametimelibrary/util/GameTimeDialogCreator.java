/*
 * Builds and shows modal alert dialogs for login, location, connectivity and playback errors, plus
 * a login success dialog, and hides the loading spinner before each one. A single static flag,
 * shared by both error methods and their OK listeners, lets only one error dialog be up at a time.
 * The flag is set once a dialog is shown and cleared when OK is tapped or clearAlertDialog is
 * called. The finish variant also closes the activity after OK.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.view.View;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;

public class GameTimeDialogCreator
{
  /**
   * True from the moment an error dialog is shown until its OK button is tapped or
   * clearAlertDialog runs; while true, both error methods do nothing.
   */
  private static boolean showingAlertDialog = false;

  /**
   * Static synchronized, so this and the finish variant lock on the class, and their
   * check-then-show of the flag cannot interleave with each other.
   */
  public static synchronized void createAndShowErrorDialog(final Activity activity, final LeaguePassConstants.ErrorState code)
  {
    // A second error that arrives while one dialog is showing is dropped rather than stacked.
    if(!showingAlertDialog)
    {
      final DialogBoxCreator validationErrorPopup = new DialogBoxCreator(activity, false);
      // Dismisses the dialog, clears the flag so the next error can be shown, and hides the
      // spinner again.
      final View.OnClickListener okListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          validationErrorPopup.dismissDialog();
          showingAlertDialog = false;
          LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
        }
      };

      // The spinner is hidden even when the dialog itself ends up not being shown.
      LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);

      switch(code)
      {
        case BAD_USERNAME_PASSWORD:
        {
          validationErrorPopup.setupDialog("Alert!", "The username and/or password entered is incorrect. Please try again.");
        }
        break;
        case LOCATION_SERVICES_DISABLED:
        {
          // Despite its name, eol holds a double quote, used to wrap the settings label in quotes.
          String eol = "\"";
          validationErrorPopup.setupDialog("Location Error!", LeaguePassConstants.getAppLeaguePassProductName() + " requires " + eol + "Use wireless networks" + eol + " to be enabled in your phone's settings.");
        }
        break;
        case NO_CONNECTION:
        {
          validationErrorPopup.setupDialog("No Internet Connection", "Please try again when you are connected to the internet.");
        }
        break;
        case ALREADY_LOGGED_IN:
        {
          validationErrorPopup.setupDialog("Notice", "You are already signed in to " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
        }
        break;
        case NOT_AUTHORIZED:
        {
          validationErrorPopup.setupDialog("Not Authorized", "Your account isn't authorized to play on this device. Visit sports.example/summerleaguelive for more info.");
        }
        break;
        default:
        break;
      }

      // Both error methods attach the same single OK button; there is no cancel path.
      validationErrorPopup.setupButtonListener("OK", okListener);

      // If the activity is null or finishing, nothing is shown and the flag stays false, so a
      // later error can still display.
      if(isActivityStillRunning(activity))
      {
        validationErrorPopup.showDialog();
        showingAlertDialog = true;
      }
    }
  }

  /**
   * Guards against showing a dialog on an activity that is being torn down.
   */
  private static boolean isActivityStillRunning(Activity activity)
  {
    return activity != null && !activity.isFinishing();
  }

  /**
   * Lets callers reset the one-dialog gate without a button tap; it is not synchronized.
   */
  public static final void clearAlertDialog()
  {
    showingAlertDialog = false;
  }

  /**
   * Unlike the error methods, this neither reads nor sets the flag, and the caller supplies both
   * the dialog object and what OK does.
   */
  public static void createAndShowSuccessDialog(Activity activity, DialogBoxCreator successLogin, View.OnClickListener clickListener)
  {
    LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
    successLogin.setupDialog("Success!", "You have successfully linked your device to your " + LeaguePassConstants.getAppLeaguePassProductName() + " account.");
    successLogin.setupButtonListener("OK", clickListener);
    if(isActivityStillRunning(activity))
    {
      successLogin.showDialog();
    }
  }

  /**
   * Same gating and flow as createAndShowErrorDialog, but for playback and authentication errors
   * whose dialog should end the screen.
   */
  public static synchronized void createAndShowErrorDialogAndFinishActivity(final Activity activity, final LeaguePassConstants.ErrorState errorCode)
  {
    if(!showingAlertDialog)
    {
      final DialogBoxCreator validationErrorPopup = new DialogBoxCreator(activity, false);
      final View.OnClickListener okListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          validationErrorPopup.dismissDialog();
          showingAlertDialog = false;
          LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
          // The activity is finished only after the flag is cleared, so the next screen can show
          // its own error.
          activity.finish();
        }
      };

      LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);

      switch(errorCode)
      {
        case LOCATION_SERVICES_DISABLED:
        {
          String eol = "\"";
          validationErrorPopup.setupDialog("Location Error!", LeaguePassConstants.getAppLeaguePassProductName() + " requires " + eol + "Use wireless networks" + eol + " to be enabled in your phone's settings.");
        }
        break;
        case BLACKED_OUT:
        {
          validationErrorPopup.setupDialog("Alert!", "This game is blacked out in your area.");
        }
        break;
        case ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ:
        {
          validationErrorPopup.setupDialog("Alert!", "Unable to authenticate with " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
        }
        break;
        default:
        break;
      }

      validationErrorPopup.setupButtonListener("OK", okListener);

      if(isActivityStillRunning(activity))
      {
        validationErrorPopup.showDialog();
        showingAlertDialog = true;
      }
    }
  }

}
