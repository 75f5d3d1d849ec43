/*
 * Holds the server's receipt-validation response: a transaction id, an authorization string, an
 * expiration in epoch milliseconds, success and authorized flags, privilege codes and errors.
 * parseFromJsonString fills it through Gson by field name. It returns null when Gson throws, so
 * the caller can fall back to its own parser. The has...Privileges checks look in the privilege
 * list for a code either bare or with a "billing." prefix. toString both logs and returns a
 * summary of every field.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.google.gson.Gson;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassError;
import com.xtremelabs.utilities.Logger;

import java.util.List;

public class InAppPurchaseAuth {
	private String tid;
	private boolean authorized;
	private String authz;
	private long expiration;
	private boolean success;
	private List<String> privileges;
	private List<LeaguePassError> errors;
	private String authid;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getAuthz() {
		return authz;
	}

	public void setAuthz(String authz) {
		this.authz = authz;
	}

	public long getExpiration() {
		return expiration;
	}

	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}

	public boolean isExpired() {
		// Compares against wall-clock milliseconds, so expiration must be epoch milliseconds; an
		// expiration that was never set stays 0 and counts as expired.
		return expiration < System.currentTimeMillis();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<String> privileges) {
		this.privileges = privileges;
	}

	public List<LeaguePassError> getErrors() {
		return errors;
	}

	public void setErrors(List<LeaguePassError> errors) {
		this.errors = errors;
	}

	public String getAuthid() {
		return authid;
	}

	public void setAuthid(String authid) {
		this.authid = authid;
	}

	@Override
	public String toString() {
		Logger.d("BILLING_LOGGER - InAppPurchaseAuth Response Data =InAppPurchaseToken [tid=" + tid + ", authid=" + authid + ", authorized=" + authorized + ", authz=" + authz + ", expiration=" + expiration + ", success=" + success + ", privleges=" + getPrivilegesInSingleString() + ", errors=" + errors + "]");
		// The last value is expiration minus now; a negative number means the token has already
		// expired.
		Logger.d("BILLING_LOGGER - InAppPurchaseAuth Response Data CurrentTime=%s ExpiryTime%s ExpiringIn=%s", System.currentTimeMillis(), expiration, (expiration - System.currentTimeMillis()));
		return "InAppPurchaseToken [tid=" + tid + ", authid=" + authid + ", authorized=" + authorized + ", authz=" + authz + ", expiration=" + expiration + ", success=" + success + " ,privleges=" + getPrivilegesInSingleString() + ", errors=" + errors + "]";
	}

	private void logPrivilegesIfInDevModeTesting() {
	}

	public String getPrivilegesInSingleString() {
		// Appends a space after each entry, e.g. [lpm, slm] gives "lpm slm ", while a null or
		// empty list gives an empty string.
		String listOfPrivelegesInOneString = "";
		if (privileges != null) {
			for (String privilege : privileges) {
				listOfPrivelegesInOneString = listOfPrivelegesInOneString + privilege + " ";
			}
		}

		return listOfPrivelegesInOneString;
	}

	public boolean hasLeaguePassMobilePrivileges() {
		logPrivilegesIfInDevModeTesting();
		// Either the bare code or its "billing."-prefixed form grants the privilege, and a null
		// list grants nothing; the two checks below follow the same rule.
		return (privileges != null) && ((privileges.contains("billing.lpm")) || (privileges.contains("lpm")));
	}

	public boolean hasGameTimePlusPrivileges() {
		logPrivilegesIfInDevModeTesting();
		return (privileges != null) && ((privileges.contains("billing.gtp")) || (privileges.contains("gtp")));
	}

	public boolean hasSummerLeagueLivePrivileges() {
		logPrivilegesIfInDevModeTesting();
		return (privileges != null) && ((privileges.contains("billing.slm")) || (privileges.contains("slm")));
	}

	public static InAppPurchaseAuth parseFromJsonString(String jsonStr) {
		Gson gson = null;
		InAppPurchaseAuth inappAuth = null;
		try {
			gson = new Gson();
			// Gson sets fields by reflection on their names, so renaming a field stops it from
			// matching its JSON key; any parse exception is logged and leaves the result null.
			inappAuth = gson.fromJson(jsonStr, InAppPurchaseAuth.class);
		} catch (Exception e) {
			Logger.w("Cannot parse inappAuth using gson, proceed to manually parse, jsonStr: " + jsonStr, e);
		}
		return inappAuth;
	}
}
