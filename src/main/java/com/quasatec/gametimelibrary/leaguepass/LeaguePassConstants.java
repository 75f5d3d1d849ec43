/*
 * Holds shared league-pass constants: an intent key, a product display name chosen by app build,
 * and enums for parser, location and overall error states and for the authentication method in
 * use.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;

public class LeaguePassConstants {
	public static final String IS_LEAGUE_PASS_INTENT = "leaguePass";
	private static final String LEAGUE_PASS_PRODUCT_NAME = "League Pass";
	private static final String SUMMER_LEAGUE_PRODUCT_NAME = "Summer League Live";

	public static String getAppLeaguePassProductName() {
		// Summer league app builds get SUMMER_LEAGUE_PRODUCT_NAME and all other builds get
		// LEAGUE_PASS_PRODUCT_NAME.
		return (Library.isForSummerLeagueApp() == true) ? SUMMER_LEAGUE_PRODUCT_NAME : LEAGUE_PASS_PRODUCT_NAME;
	}

	public enum ParserErrorState {
		BAD_USERNAME_OR_PASSWORD, NO_CONNECTION;
	}

	public enum GeoLocationErrorState {
		UNABLE_TO_GET_LOCATION, LOCATION_SERVICES_DISABLED;
	}

	/**
	 * LeaguePassCheckActivity shows a closing dialog for LOCATION_SERVICES_DISABLED, BLACKED_OUT
	 * and ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ and opens the upgrade screen for the rest.
	 */
	public enum ErrorState {
		BAD_USERNAME_PASSWORD, 
		LOCATION_SERVICES_DISABLED, 
		NO_CONNECTION, 
		ALREADY_LOGGED_IN, 
		BLACKED_OUT, 
		ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ,
		NOT_AUTHORIZED;
	}

	/**
	 * LeaguePassChecker treats NO_AUTH as the only unauthorized value.
	 */
	public enum AuthenticationType {
		USERNAME_PASS, IN_APP_PURCHASE, FREE_PREVIEW, NO_AUTH;
	}

	
}
