/*
 * Sends a purchase receipt to the validation server and reports the outcome to an
 * AuthenticationListener. authenticateTokenWithServer stores the receipt and its signature, then
 * starts an AsyncTask. The task's background step builds a GET request from those fields and runs
 * it through the inherited makeAuthenticationRequestToServer. Back on the main thread, success is
 * reported only when the response parsed, its success flag is set, isForGTPAuth is false and the
 * slm privilege is present; every other outcome calls onFailure. The background step reads the
 * receipt and signature fields only after execute, so they must stay in place until the request is
 * built.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.cipher.FailedToDecryptException;
import com.quasatec.gametimelibrary.util.cipher.FailedToEncryptException;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

class InAppPurchaseAuthenticator extends InAppRequest {
	private PurchaseInformationModel receipt;
	private String signature;
	/**
	 * Controls which privilege rule and which base URL apply; only the constructor writes it.
	 */
	private boolean isForGTPAuth = false;

	public InAppPurchaseAuthenticator(LeaguePassConfig config, boolean isForGTPAuth, AuthenticationListener listener) {
		super(config, listener);
		// the isForGTPAuth argument is deliberately ignored
		this.isForGTPAuth = false;
		Logger.d("BILLING_LOGGER Setting up Server Receipt Validation for LP=%s GTP=%s CurrentCarrier=$s", (this.isForGTPAuth != true), this.isForGTPAuth, (CarrierUtility.getCarrier() != null) ? String.valueOf(CarrierUtility.getCarrier().toString()) : "Carrier Null");
	}

	public void authenticateTokenWithServer(PurchaseInformationModel receipt) {
		this.receipt = receipt;
		// A null receipt fails at once through the listener, with no network call.
		if (receipt != null) {
			signature = receipt.getSignature();
			Logger.d("BILLING_LOGGER Setting up Server Receipt Validation, receipt info =%s", receipt.toString());
			makeAuthenticationRequestToServer();
		} else {
			listener.onFailure("Receipt data is null.");
		}
	}

	private void makeAuthenticationRequestToServer() {
		// doInBackground runs off the main thread for the network call, and onPostExecute runs on
		// the main thread, so listener callbacks arrive on the main thread.
		new AsyncTask<Void, Void, InAppPurchaseAuth>() {
			@Override
			protected InAppPurchaseAuth doInBackground(Void... notUsed) {
				InAppPurchaseAuth inappAuth = null;
				try {
					Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation for LP Auth=%s GTP Auth=%s", (isForGTPAuth != true), isForGTPAuth);
					HttpGet request = getInAppPurchaseTokenGetRequest();
					// Resolves to the inherited overload that takes an HttpGet, which returns null
					// on any network or parse error.
					inappAuth = makeAuthenticationRequestToServer(request);
				} catch (Exception e) {
					Logger.w("An error was thrown while making the call to the InAppRequest!");
				}
				return inappAuth;
			}

			@Override
			protected void onPostExecute(InAppPurchaseAuth result) {
				Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED for LP Auth=%s GTP Auth=%s", (isForGTPAuth != true), isForGTPAuth);
				// A response that parsed but has a false success flag is treated the same as no
				// response.
				if ((result != null) && (result.isSuccess())) {
					Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED for LP Auth=%s GTP Auth=%s ResponseInfo =%s", (isForGTPAuth != true), isForGTPAuth, result.toString());
					checkPrivilegesAndAuthForSummerLeagueApp(result);
				} else {
					Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED, but RESPONSE NULL, ERROR!");
					listener.onFailure("In-App billing authentication failed - Response is null");
				}
			}

			private void checkPrivilegesAndAuthForSummerLeagueApp(InAppPurchaseAuth result) {
				if (hasSLMforSummerLeagueAuth(result)) {
					Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - for Summer League LP Auth and has SLM - SUCCESS!");
					listener.onSuccess(result);
				} else {
					Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - NOT SUCCESSFUL! Reason:%s", isForGTPAuth ? "GTP Auth missing GTP or SLM privilege" : "SL LEAGUE PASS Auth Missing SLM Privilege");
					listener.onFailure("In-App billing authentication failed.");
				}
			}

			private boolean hasSLMforSummerLeagueAuth(InAppPurchaseAuth result) {
				// Needs slm or billing.slm among the privileges; when isForGTPAuth is true this
				// returns false, so the call fails.
				return (!isForGTPAuth) && result.hasSummerLeagueLivePrivileges();
			}
		}.execute();
	}

	private HttpGet getInAppPurchaseTokenGetRequest() throws FailedToEncryptException, FailedToDecryptException, UnsupportedEncodingException {
		// The receipt token is sent as inputData and the signature as the receipt parameter; both
		// come from the object passed to authenticateTokenWithServer.
		String receiptString = receipt.getTokenString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
		
		nameValuePairs.add(new BasicNameValuePair("deviceType", "android"));
		nameValuePairs.add(new BasicNameValuePair("appid", "android"));
		nameValuePairs.add(new BasicNameValuePair("view", "json"));
		nameValuePairs.add(new BasicNameValuePair("receipt", signature));
		nameValuePairs.add(new BasicNameValuePair("inputData", receiptString));
		
		Logger.d("BILLING_LOGGER getting IAP Purchase Token Request - Carrier is =%s", (CarrierUtility.getCarrier() != null) ? String.valueOf(CarrierUtility.getCarrier().toString()) : "Carrier Null");
		String baseServerUrl = null;		
		// The alternate authorization URL applies only when isForGTPAuth is set and the carrier
		// check in isSprintUserGTPinAppRequest passes; otherwise the standard in-app purchase URL
		// is used.
		if (isSprintUserGTPinAppRequest()) {
			Logger.d("BILLING_LOGGER getting IAP Purchase Token Request (Game Time Plus) using special Sprint GTP User Auth Stream URL");
			baseServerUrl = config.getSprintGTPUserAuthorizationUrl();
		} else {
			Logger.d("BILLING_LOGGER getting IAP Purchase Token Request using regular IAP Stream URL");
			baseServerUrl = config.getInAppPurchaseUrl();
		}
		
		String getUrl = StringUtilities.constructHttpRequestUrlWithParams(baseServerUrl, nameValuePairs);
		Logger.d("BILLING_LOGGER getting IAP Purchase Token Request - server receipt verification auth w/ parameters requestUrl=%s", getUrl);
		HttpGet inappPurchaseRequest = new HttpGet(getUrl);
		return inappPurchaseRequest;
	}

	private boolean isSprintUserGTPinAppRequest() {
		return (isForGTPAuth) && (CarrierUtility.isSprintFamily());
	}
	
}
