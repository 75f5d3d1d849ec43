package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * League Pass against the stand-in's League Pass services, which refuse every account: signing
 * in, the check the splash screens make, and asking for a game's stream; and a free preview's
 * token kept apart from an in-app purchase's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaguePassAuthenticationTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void refusedSignInLeavesTheUserUnpaidAndTheCheckNotAuthorized() throws Exception {
        final List<LeaguePassConstants.ErrorState> loginErrors = new ArrayList<LeaguePassConstants.ErrorState>();
        new LeaguePassUsernameAndPassAuth(new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {
            @Override
            public void onLoginSuccess(LeaguePassAuthentication authToken, LeaguePassAuthorization authorizationToken,
                                       LeaguePassGeoLocation geoLocationToken) {
                loginErrors.add(null);
            }

            @Override
            public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
                loginErrors.add(errorState);
            }

            @Override
            public void onLoginFail(String errorMessage) {
                loginErrors.add(null);
            }
        }).logInToLeaguePass("fan@mail.example", "password");
        waitFor(loginErrors);

        assertEquals(LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD, loginErrors.get(0));
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
        assertNull(LeaguePassSharedPreferencesManager.getLeaguePassUsername());

        final List<Object[]> checks = new ArrayList<Object[]>();
        new LeaguePassChecker(new LeaguePassChecker.AuthenticationCheckerCallback() {
            @Override
            public void onLeaguePassAuthFound(boolean leaguePassAuthorized, LeaguePassConstants.AuthenticationType authType,
                                              LeaguePassConstants.ErrorState authFailedErrorState) {
                checks.add(new Object[] {leaguePassAuthorized, authType, authFailedErrorState});
            }
        }).isLeaguePassAuthenticated(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(checks);

        assertEquals(false, checks.get(0)[0]);
        assertEquals(LeaguePassConstants.AuthenticationType.NO_AUTH, checks.get(0)[1]);
        assertEquals(LeaguePassConstants.ErrorState.NOT_AUTHORIZED, checks.get(0)[2]);
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }

    @Test
    public void streamRequestWithoutAValidSessionIsRefused() throws Exception {
        final List<LeaguePassConfig> configs = new ArrayList<LeaguePassConfig>();
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                configs.add(config);
            }
        });
        waitFor(configs);

        final List<String> errors = new ArrayList<String>();
        new LeaguePassVideoStreamFetcher(LeaguePassConstants.AuthenticationType.USERNAME_PASS, "1421400014", "home",
                "expired-tid", "expired-authz", "LAL^LAL^", null, configs.get(0), recordingInto(errors)).execute();
        waitFor(errors);

        assertEquals(LeaguePassVideoStreamFetcher.FAIL_BAD_TID_OR_AUTHZ, errors.get(0));
    }

    @Test
    public void aStreamErrorCodeWithoutItsOwnReasonIsReportedAsUnknown() {
        final List<String> errors = new ArrayList<String>();
        new LeaguePassVideoStreamFetcher(LeaguePassConstants.AuthenticationType.USERNAME_PASS, "1421400014", "home",
                "tid", "authz", "LAL^LAL^", null, null, recordingInto(errors))
                .onPostExecute(new Gson().fromJson("{\"errorType\":\"3\"}", LeaguePassStream.class));

        assertEquals(Arrays.asList(LeaguePassVideoStreamFetcher.FAIL_UNKNOWN_ERROR), errors);
    }

    @Test
    public void freePreviewTokenIsNotTakenForAnInAppPurchase() {
        Gson gson = new Gson();
        LeaguePassSharedPreferencesManager.setFreePreviewPurchaseAuth(
                gson.fromJson("{\"success\":true,\"tid\":\"preview-tid\",\"expiration\":"
                        + (System.currentTimeMillis() + 3600000L) + "}", InAppPurchaseAuth.class),
                gson.fromJson("{\"sg\":\"LAL^LAL^\"}", LeaguePassGeoLocation.class));

        assertNull(LeaguePassSharedPreferencesManager.getInAppAuth());
        assertFalse(new LeaguePassInAppBillingAuth(null).isInAppPurchaseAuthenticated());
    }

    /** A stream listener that adds the stream's URL or the error's reason to answers. */
    private static LeaguePassVideoStreamFetcher.StreamDataListener recordingInto(final List<String> answers) {
        return new LeaguePassVideoStreamFetcher.StreamDataListener() {
            @Override
            public void onStreamDataRetrieved(LeaguePassStream data) {
                answers.add(data.getUrl());
            }

            @Override
            public void onError(String reason) {
                answers.add(reason);
            }
        };
    }

    private static void waitFor(final List<?> answers) throws Exception {
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
    }
}
