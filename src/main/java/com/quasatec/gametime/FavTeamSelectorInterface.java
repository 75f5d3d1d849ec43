package com.quasatec.gametime;

/**
 * Callback through which a team selector reports the chosen team by name.
 */
public interface FavTeamSelectorInterface {
	public void callbackSelectedTeam(String team);
}
