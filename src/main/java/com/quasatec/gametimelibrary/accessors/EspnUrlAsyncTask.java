/*
 * Background task that downloads an XML file whose URL is kept in shared preferences and pulls the
 * href attribute from its channel elements. On the UI thread, a non-empty result is saved with an
 * expiry time and the callback's success method is called. Otherwise the error method is called.
 */
package com.quasatec.gametimelibrary.accessors;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class EspnUrlAsyncTask extends AsyncTask<Void, Void, String>{
	
	/**
	 * 3 * 60 * 60 = 10800 seconds, that is three hours.
	 */
	private static final int ESPN_URL_REFRESH_INTERVAL_IN_SECONDS = 3 * 60 * 60;
	OnRetrieveEspnUrl callback;
	
	public EspnUrlAsyncTask(OnRetrieveEspnUrl callback){
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... path) {
		String espnUrl = null;
		String mcdFile = SharedPreferencesManager.getEspnMcdUrl();
		
		InputStream iStream = LibraryUtilities.streamFromURL(mcdFile);
		try {
            XmlPullParser xpp = ParserFactory.getParserFactory().newPullParser();
            xpp.setInput(iStream, null);

            int eventType = xpp.getEventType();
            // The scan always runs to the end of the document, so if several channel tags carry an
            // href, the last one wins. Tag and attribute names match case-insensitively.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xpp.getName();
                // The START_TAG test comes first, so a null name from text or end-of-document
                // events is never dereferenced.
                if ((eventType == XmlPullParser.START_TAG) && tagName.equalsIgnoreCase("channel")) {
                    for (int i = 0; i < xpp.getAttributeCount(); i++) {
                        if (xpp.getAttributeName(i).equalsIgnoreCase("href")) {
                            espnUrl = xpp.getAttributeValue(i);
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (IOException e) {
            Logger.e("Failed to parse the MCD file IOException / No Internet: " + mcdFile, e);
        } catch (Exception e) {
            Logger.e("Failed to parse the MCD file: " + mcdFile, e);
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    Logger.e("Failed to close the MCD stream: " + mcdFile, e);
                }
            }
        }
		return espnUrl;
	}
	
	@Override
    protected void onPostExecute(String espnUrlResult) {
		// A null or empty result saves nothing.
		if (espnUrlResult != null && espnUrlResult.length() > 0) {
			SharedPreferencesManager.saveEspnUrl(espnUrlResult);
			SharedPreferencesManager.saveESPNUrlExpiryTime(ESPN_URL_REFRESH_INTERVAL_IN_SECONDS);
			callback.onRetrieveEspnUrl();
		} else {
			callback.onRetrieveEspnUrlError();
		}
    }
	
	public interface OnRetrieveEspnUrl{
		public void onRetrieveEspnUrl();
		public void onRetrieveEspnUrlError();
	}
}
