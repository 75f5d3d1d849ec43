package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.parsers.LeagueStandingsConferenceParser;
import com.quasatec.gametimelibrary.parsers.LeagueStandingsDivisionParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.Vector;

/**
 * Contains a collection of TeamStandings objects which contains information
 * regarding team standings
 */
public class LeagueStandingsAccessor extends FeedAccessor<Vector<TeamStandings>> {
	public enum StandingsType {
		CONFERENCE, DIVISION, SUMMER
	}

	/**
	 * Constructor that sets the parser to the league standings parser and sets
	 * the URL
	 * 
	 * @param type
	 *            standings type requested. CONFERENCE uses the conference parser,
	 *            the other types use the division parser
	 */
	public LeagueStandingsAccessor(Activity activity, StandingsType type) {

		// Only CONFERENCE gets the conference parser; DIVISION and SUMMER both use the division
		// parser. The URL starts empty and is set by the switch below.
		super(activity, "", type == StandingsType.CONFERENCE ? LeagueStandingsConferenceParser.class
				: LeagueStandingsDivisionParser.class);
		switch(type) {
			case CONFERENCE:
				setUrl(MasterConfig.getInstance().getConferenceStandingsUrl());
				break;
			case DIVISION:
				setUrl(MasterConfig.getInstance().getDivisionStandingsUrl());
				break;
			case SUMMER:
				setUrl(MasterConfig.getInstance().getSummerStandingsUrl());
				break;
			// Every current enum value is handled above; a new value would leave the URL empty.
			default:
		}
	}
}
