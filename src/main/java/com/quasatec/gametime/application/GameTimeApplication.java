/*
 * Configures the shared library at process start for either a phone or a tablet and then hands out
 * the matching settings, layout ids, asset list and audio control. onCreate calls
 * SummerLeagueUtils.isTablet once to pick one of two setup routines. Each routine registers screen
 * classes, resource ids and dialog layouts with static library hooks before the base class's
 * onCreate runs. The getters repeat the tablet check on every call, so the constructor builds both
 * the phone and tablet objects up front and keeps them for the life of the process.
 */
package com.quasatec.gametime.application;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.UpgradeScreen;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.constants.LayoutIds;
import com.quasatec.gametime.constants.Settings;
import com.quasatec.gametime.freepreview.FreePreviewScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametime.videos.LeaguePassVideoListScreen;
import com.quasatec.gametime.videos.TeamVideoScreen;
import com.quasatec.gametime.videos.VideoRssFeedDisplayScreen;
import com.quasatec.gametime.videos.VideoScreen;
import com.quasatec.gametimebig.UpgradeScreenTablet;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimebig.freepreview.FreePreviewScreenTablet;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.baseactivity.IAudioControl;
import com.quasatec.gametimelibrary.constants.IAssetList;
import com.quasatec.gametimelibrary.constants.ILayoutIds;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassPingTimer;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassVideoLoader;
import com.quasatec.gametimelibrary.parsers.VideoOnDemandJSONParser;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;
import com.xtremelabs.utilities.Logger;

public class GameTimeApplication extends CommonApplication {
	
    public static final String PACKAGE_NAME = "com.midavel.summerleague";
   
    /**
     * Created together with the application, but only the phone setup path registers it; the
     * tablet path never does.
     */
    private InternetConnectivityReceiver connectivityReceiver = new InternetConnectivityReceiver();

    /**
     * Phone and tablet variants are held side by side; getSettings and getLayoutIds choose between
     * them on each call.
     */
    private ISettings phoneSettings;
    private ISettings tabletSettings;
    private IAudioControl audioControl;
    private LayoutIds layoutIds;
    private ILayoutIds tabletLayoutIds;
    private IAssetList assetList;
    
    public GameTimeApplication() {
        phoneSettings = new Settings();
        tabletSettings = new com.quasatec.gametimebig.constants.Settings();
        // Ignores the activity it is given and calls the static stop on AudioScreen, so this one
        // instance serves every caller.
        audioControl = new IAudioControl() {
            @Override
            public void stopAudio(Activity context) {
                AudioScreen.stopAudio();
            }
        };
        layoutIds = new LayoutIds();
        tabletLayoutIds = new com.quasatec.gametimebig.LayoutIds();
        assetList = new AssetList();
    }
    
    @Override
    public void onCreate() {
        // The device type is decided before super.onCreate, so all the static hooks below are
        // already set when the base class's onCreate runs.
        if (SummerLeagueUtils.isTablet(this)) {
            setupApplicationForTablet();
        } else {
            setupApplicationForPhone();
        }

        super.onCreate();
    }

    private void setupApplicationForPhone() {
        LibraryUtilities.setDefaultLogoId(R.drawable.default_logo);

        LibraryUtilities.setProgressBarId(R.id.general_progress_bar);

        LeaguePassPingTimer.setIconAsset(AssetList.SPRINT_OR_NBA_ICON_MENU);

        LeaguePassCheckActivity.setup(UpgradeScreen.class, R.layout.league_pass_check);
        LeaguePassVideoLoader.setFreePreviewScreenClass(FreePreviewScreen.class);

        // The arguments are positional and must follow DialogBoxCreator.init's order: style,
        // splash layout, dialog layout, then the view and drawable ids.
        DialogBoxCreator.init(R.style.CustomDialog, R.layout.sprint_style_dialog_splash,
                R.layout.sprint_style_dialog, R.id.message_box, R.drawable.blue_rectangle_border,
                R.id.title, R.id.prompt, R.id.one_button_bar, R.id.button, R.id.two_button_bar,
                R.id.button_left, R.id.button_right);

        VideoOnDemandJSONParser.setVideoScreenClasses(VideoScreen.class,
                VideoRssFeedDisplayScreen.class, TeamVideoScreen.class,
                LeaguePassVideoListScreen.class);

        Library.setupLibrary(getApplicationContext(),
                Library.AppType.SUMMER_LEAGUE,
                Library.ClientType.ANDROID, false, VideoPlayerActivity.class);

        Logger.setup(false, "nba");
        // Only the phone path listens for connectivity broadcasts.
        registerNetworkReceivers();
    }

    private void setupApplicationForTablet() {
        LibraryUtilities.setProgressBarId(R.id.general_progress_bar);

        LeaguePassCheckActivity.setup(UpgradeScreenTablet.class, R.layout.league_pass_check);
        LeaguePassVideoLoader.setFreePreviewScreenClass(FreePreviewScreenTablet.class);

        Library.setupLibrary(getApplicationContext(), Library.AppType.SUMMER_LEAGUE,
                Library.ClientType.ANDROID_TABLET, false,
                com.quasatec.gametimebig.videoplayer.VideoPlayerActivity.class);

        // The tablet passes 0 for the splash layout and for the two-button bar and its left and
        // right button ids, so it supplies only the single-button dialog parts.
        DialogBoxCreator.init(R.style.CustomDialog, 0,
                R.layout.sprint_style_dialog, R.id.message_box,
                R.drawable.blue_rounded_rectangle_border,
                R.id.title, R.id.prompt, R.id.one_button_bar, R.id.button,
                0, 0, 0);

        Logger.setup(false, "nba");
        // All four video screen roles map to the same tablet activity.
        VideoOnDemandJSONParser.setVideoScreenClasses(
                VideoHighlightsActivity.class, VideoHighlightsActivity.class,
                VideoHighlightsActivity.class, VideoHighlightsActivity.class);

        // Set flag that this is not sprint
        CarrierUtility.setSprintBrandingEnabled(false);
    }

    private void registerNetworkReceivers() {
        // Listens for the platform's connectivity-change broadcast; nothing here unregisters the
        // receiver, so it stays registered for the life of the process.
        IntentFilter connIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connIntentFilter);
    }

    @Override
    public ISettings getSettings() {
        // Checks the device type again on each call instead of reusing the result from onCreate.
        return SummerLeagueUtils.isTablet(this) ? tabletSettings : phoneSettings;
    }

	@Override
	public IAudioControl getAudioControl() {
		return audioControl;
	}

    @Override
    public ILayoutIds getLayoutIds() {
        return SummerLeagueUtils.isTablet(this) ? tabletLayoutIds : layoutIds;
    }

    @Override
    public IAssetList getAssetList() {
        return assetList;
    }
}
