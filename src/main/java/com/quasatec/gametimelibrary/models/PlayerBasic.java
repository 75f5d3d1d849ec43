/*
 * Reads a player's id, team and name attributes by key. The name is formatted as "last, first"
 * until switchNames is called, and as "first last" after that.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class PlayerBasic extends ApiModel {

	private static final long serialVersionUID = 8605328636210738986L;
	private boolean switchNames;
    
    public PlayerBasic() {
    	this.setAttributeKeys(AttributeKeys.PLAYER_BASIC);
    }
	
    public String getName(){
		if (switchNames) {
			return getString("fn") + ' ' + getString("ln");
		}
		return getString("ln") + ", " + getString("fn");
	}
	
	public String getPlayerId(){
		return getString("i");
	}
	
	public String getTeamAbbr(){
		return getString("t");
	}
	
	/**
	 * A one-way switch: nothing here resets it.
	 */
	public void switchNames(){
		switchNames = true;
	}
	
}
