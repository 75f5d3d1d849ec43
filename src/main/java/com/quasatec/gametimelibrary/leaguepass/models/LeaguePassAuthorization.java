/*
 * Holds one authorization response and answers access questions from its list of privilege codes.
 * Most checks are exact membership tests on privileges. The choice-team checks instead parse the
 * first entry that begins with "lpbc_" into team abbreviations. Every privilege check except
 * getPrivilegesInSingleString dereferences privileges directly, so setPrivileges must already have
 * been called with a non-null list.
 */
package com.quasatec.gametimelibrary.leaguepass.models;

import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple model to store the data from a LeaguePass authorization request
 */
public class LeaguePassAuthorization implements Serializable {
	private static final long serialVersionUID = -3303132171891850581L;
	
	private String serviceCode;
	private boolean authorized;
	private String until;
	private String authz;
	/**
	 * Compared with System.currentTimeMillis() in isExpired, so it is an epoch time in
	 * milliseconds; the default of 0 reads as already expired.
	 */
	private long expiration;
	private boolean success;
	private List<String> privileges;
	private List<LeaguePassError> errors;


	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getUntil() {
		return until;
	}

	public void setUntil(String until) {
		this.until = until;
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
		return expiration < System.currentTimeMillis();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<LeaguePassError> getErrors() {
		return errors;
	}

	public void setErrors(List<LeaguePassError> errors) {
		this.errors = errors;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<String> privileges) {
		this.privileges = privileges;
	}
	
	public boolean hasLeaguePassMobilePrivileges() {
		logPrivilegesIfInDevModeTesting();
		return privileges.contains("lpm");
	}
	
	public boolean hasLeaguePassBroadbandPrivileges() {
		logPrivilegesIfInDevModeTesting();
		return getPrivileges().contains("lpbp") || getPrivileges().contains("lpbpnb") || getPrivileges().contains("lpbc") || getPrivileges().contains("lpbfp");
	}
	
	/**
	 * Only the first "lpbc_" entry is used. For example, "lpbc_bos_nyk" splits into
	 * ["lpbc","bos","nyk"] and yields ["BOS","NYK"]. An empty list comes back when no entry
	 * matches.
	 */
	public ArrayList<String> getChoiceTeams() {
		logPrivilegesIfInDevModeTesting();
		ArrayList<String> teams = new ArrayList<String>();
		for (String p : this.getPrivileges()) {
            if (p.startsWith("lpbc_")) {
                final String[] choiceTeams = p.split("_");
                //First part is "lpbc" so start at 1
                for (int i = 1; i < choiceTeams.length; i++) {
                    teams.add(choiceTeams[i].toUpperCase());
                }
                break;
            }
		}
		return teams;
	}

	/**
	 * Compares case-insensitively against the same first "lpbc_" entry, so "Bos" matches
	 * "lpbc_bos_nyk". Later "lpbc_" entries are never checked because of the break.
	 */
	private boolean isTeamLpChoice(String teamAbbr) {
		logPrivilegesIfInDevModeTesting();
		for (String p : this.getPrivileges()) {
			if (p.startsWith("lpbc_")) {
                final String[] choiceTeams = p.split("_");
                //First part is "lpbc" so start at 1
                for (int i = 1; i < choiceTeams.length; i++) {
                    if (choiceTeams[i].equalsIgnoreCase(teamAbbr)) {
                        return true;
                    }
                }
                break;
			}
		}
		return false;
	}

    /**
     * The team check is reached only when the exact code "lpbc" is present and none of the three
     * broader codes are. It also needs an "lpbc_" entry naming the home or away team; for example,
     * ["lpbc","lpbc_bos"] with home team "BOS" returns true.
     */
    public boolean isLeaguePassAvailableForTeams(String homeTeamAbbrev, String awayTeamAbbrev) {
		logPrivilegesIfInDevModeTesting();
        if (getPrivileges().contains("lpbpnb")
                || getPrivileges().contains("lpbp")
				|| getPrivileges().contains("lpbfp")) {
            return true;
        } else if(getPrivileges().contains("lpbc")) {
            return isTeamLpChoice(homeTeamAbbrev) || isTeamLpChoice(awayTeamAbbrev);
        }
        return false;
    }
	
	public boolean isGeneralLeaguePassAvailable() {
		logPrivilegesIfInDevModeTesting();
		return getPrivileges().contains("lpbpnb") || getPrivileges().contains("lpbp") || getPrivileges().contains("lpbfp") || getPrivileges().contains("lpbc");
	}
	
	public boolean hasSummerLeagueLiveMobilePrivileges() {
		logPrivilegesIfInDevModeTesting();
		return privileges.contains("slm");
	}
	
	public boolean hasSummerLeagueLiveBroadbandPrivileges() {
		logPrivilegesIfInDevModeTesting();
		return privileges.contains("slb");
	}

	public boolean hasSummerLeagueLiveFreePreviewPrivileges() {
		logPrivilegesIfInDevModeTesting();
		return privileges.contains("slfp");
	}

	private void logPrivilegesIfInDevModeTesting() {
	}

	/**
	 * Each code is followed by one space, so ["lpm","slm"] gives "lpm slm " with a trailing space,
	 * and null privileges give "".
	 */
	public String getPrivilegesInSingleString() {
		String listOfPrivelegesInOneString = "";
		if(privileges != null) {
			for(String prviledge : privileges) {
				listOfPrivelegesInOneString += prviledge + " ";
			}
			return listOfPrivelegesInOneString;
		}
		return listOfPrivelegesInOneString;
	}

	/**
	 * Calling this writes two debug log lines before returning the summary string. The second line
	 * holds the current time, the expiry and their difference in milliseconds.
	 */
	@Override
	public String toString() {
		Logger.d("BILLING_LOGGER -LeaguePassAuthorization [serviceCode="+serviceCode+", authorized="+authorized+", until="+until+", expiration="+expiration+", success="+success+" ,privleges="+getPrivilegesInSingleString()+", errors="+errors+"]");
		Logger.d("BILLING_LOGGER - LeaguePassAuthorization Response Data CurrentTime=%s ExpiryTime%s ExpiringIn=%s",System.currentTimeMillis(),expiration,expiration - System.currentTimeMillis());
		return "LeaguePassAuthorization [serviceCode="+serviceCode+", authorized="+authorized+", until="+until+", expiration="+expiration+", success="+success+" ,privleges="+getPrivilegesInSingleString()+", errors="+errors+"]";
	}
}
