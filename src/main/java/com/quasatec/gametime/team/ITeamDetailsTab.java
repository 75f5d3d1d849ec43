/*
 * Common contract for a team-details tab: save state into a Bundle, show, hide.
 */
package com.quasatec.gametime.team;

import android.os.Bundle;

interface ITeamDetailsTab {

	void saveDataToBundle(Bundle savedData);

	public void showScreen();

	public void hideScreen();

}
