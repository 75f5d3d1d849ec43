package com.quasatec.gametimelibrary.leaguepass;

import android.location.Location;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.quasatec.gametimelibrary.util.cipher.FailedToDecryptException;
import com.quasatec.gametimelibrary.util.cipher.FailedToEncryptException;
import com.quasatec.gametimelibrary.util.cipher.GeoCipher;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;

/**
 * This internal class is used to decide whether to get the user's location and how check the
 * geo location model from the server.
 *
 */
class GeoLocationControl {

    private String tid;
    private String authz;
    private LeaguePassConfig config;
    private GeoLocationListener listener;

    public GeoLocationControl(String tid, String authz, LeaguePassConfig config, GeoLocationListener listener) {
        this.tid = tid;
        this.authz = authz;
        this.config = config;
        this.listener = listener;
    }

    /**
     * There are three paths. A fake location wins first. A real location is used only on 3G with a
     * network provider available. Otherwise the request is sent without a location.
     */
    public void getGeoLocation() {
        if (Library.isFakingLocation()) {
            try {
                Logger.d("BLACKOUT_LOGGER getGeoLocation() using fake location");
                // Make sure to pass null to use the fake location
                String encryptedLocationValue = getEncryptedLocationValue(null);
                HttpGet getRequest = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, encryptedLocationValue, config);
                makeGeoLocationRequest(getRequest);
            } catch (FailedToEncryptException e) {
                Logger.i("FailedToEncrypt: " + e.getMessage());
            } catch (FailedToDecryptException e) {
                Logger.i("FailedToDecrypt: " + e.getMessage());
            }
        } else if (TelephonyUtility.is3G() && LocationChecker.isNetworkLocationProviderAvailable()) {
            // This path waits for a location fix before any request is made.
            Logger.d("BLACKOUT_LOGGER getGeoLocation() WITH user location");
            performCheckWithUserLocation();
        } else {
            Logger.d("BLACKOUT_LOGGER getGeoLocation() WITHOUT user location");
            performCheckWithoutUserLocation();
        }
    }

    private void performCheckWithUserLocation() {
        LocationChecker locationChecker = new LocationChecker();
        // Both outcomes reach the listener. A failed request maps to UNABLE_TO_GET_LOCATION, and
        // disabled services map to LOCATION_SERVICES_DISABLED.
        locationChecker.registerForLocationCheck(new LocationChecker.LocationReceivedListener() {
            public void onLocationReceived(Location location) {
                try {
                    // Make sure to pass back the user's location
                    String encryptedLocationValue = getEncryptedLocationValue(location);
                    HttpGet getRequest = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, encryptedLocationValue, config);
                    makeGeoLocationRequest(getRequest);
                } catch (Exception e) {
                    listener.onError("Unable to make GeoLocation request with the user location.", LeaguePassConstants.GeoLocationErrorState.UNABLE_TO_GET_LOCATION);
                }
            }

            public void onLocationServicesDisabled() {
                listener.onError("Location Services are disabled. Please enabled Location Services in your phone's settings.", LeaguePassConstants.GeoLocationErrorState.LOCATION_SERVICES_DISABLED);
            }
        });
    }

    private void performCheckWithoutUserLocation() {
        try {
            // Make sure to continue to pass null back instead of the user's location
            HttpGet getRequest = LeaguePassRequestFactory.createGeoLocationGetRequest(tid, authz, null, config);
            // Any failure building or starting the request is reported as UNABLE_TO_GET_LOCATION.
            makeGeoLocationRequest(getRequest);
        } catch (Exception e) {
            listener.onError("Unable to make GeoLocation request without the user location!", LeaguePassConstants.GeoLocationErrorState.UNABLE_TO_GET_LOCATION);
        }
    }

    /**
     * location may be null only while faking. Otherwise it is dereferenced directly.
     */
    private String getEncryptedLocationValue(Location location) throws FailedToEncryptException, FailedToDecryptException {
        String encryptedString = null;

        String latLon = null;
        if (Library.isFakingLocation()) {
            // Fixed coordinates are used whenever faking, and the location argument is ignored.
            latLon = "38.644763,-90.303497";
        } else {
            // Uses the default double text form. Example: 40.5 and -73.25 give "40.5,-73.25".
            latLon = location.getLatitude() + "," + location.getLongitude();
        }

        GeoCipher geoCipher = new GeoCipher();
        encryptedString = geoCipher.encrypt(latLon);

        return encryptedString;
    }

    /**
     * The HTTP call runs in the background, and the result is handled on the main thread.
     */
    private void makeGeoLocationRequest(final HttpGet request) {
        AsyncTask<Void, Void, LeaguePassGeoLocation> geoLocationGetAsyncTask = new AsyncTask<Void, Void, LeaguePassGeoLocation>() {
            @Override
            protected LeaguePassGeoLocation doInBackground(Void... unused) {
                LeaguePassGeoLocation result = null;
                HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);

                try {
                    Logger.d("BLACKOUT_LOGGER making HTTP request");
                    HttpResponse responseGet = httpclient.execute(request);
                    LeaguePassParser parser = new LeaguePassParser();
                    result = parser.parseGeoLocationData(responseGet);
                    if (result != null) {
                        Logger.d("BLACKOUT_LOGGER result: sg = %s, status = %s", result.getSg(), result.getStatus());
                    }
                } catch (Exception e) {
                    // Any network or parse failure becomes null, which onPostExecute reports as an
                    // error.
                    result = null;
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }

                return result;
            }

            protected void onPostExecute(LeaguePassGeoLocation result) {
                super.onPostExecute(result);

                // Check for failure to retrieve geo location model from the server
                if (result == null || result.getSg() == null) {
                    // A missing sg counts the same as no response. Both are reported as
                    // LOCATION_SERVICES_DISABLED whatever the real cause.
                    listener.onError("Failed to retrieve the geo location model from the server!", LeaguePassConstants.GeoLocationErrorState.LOCATION_SERVICES_DISABLED);
                } else {
                    // Runs before onSuccess, so listeners see updated blackout lists. This call
                    // also releases BlackoutManager's refreshLock.
                    BlackoutManager.updateBlackoutsByGeoLocation(result, true);
                    listener.onSuccess(result);
                }
            }
        };

        geoLocationGetAsyncTask.execute();
    }

    public interface GeoLocationListener {
        public void onSuccess(LeaguePassGeoLocation geoLocation);

        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState errorCode);
    }

}
