/*
 * Collects PlayerBasic entries and filters them by a typed name prefix. Players are added one at a
 * time with addPlayer. getPlayers(query) hands back the stored list itself for a null or empty
 * query, and otherwise builds a new list of players whose first, last or full name starts with the
 * query, compared in lower case.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerList extends ApiModel {

    private static final long serialVersionUID = 2367769960243448956L;

    private final List<PlayerBasic> players;

    public PlayerList() {
        super();
        players = new ArrayList<PlayerBasic>();
        setAttributeKeys(null);
    }

    public void addPlayer(final PlayerBasic basicPlayer) {
        players.add(basicPlayer);
    }

    public List<PlayerBasic> getPlayers() {
        // This returns the live list, so later addPlayer calls show up in it.
        return this.players;
    }

    /*
     * Returns a list of all the players whose name matches the query parameter
     */
    public List<PlayerBasic> getPlayers(String query) {
        List<PlayerBasic> selectedPlayers;
        if (query == null || query.length() == 0) {
            selectedPlayers = players;
        } else {
            // Only the query is lowered here, and names are lowered per player below. Each player
            // needs both "fn" and "ln" set, because toLowerCase is called on them.
            query = query.toLowerCase();
            selectedPlayers = new ArrayList<PlayerBasic>();
            for (PlayerBasic curPlayer : players) {
                final String firstname = curPlayer.getString("fn").toLowerCase();
                final String lastname = curPlayer.getString("ln").toLowerCase();

                String space = " ";
                String name = new StringBuilder(firstname).append(space).append(lastname).toString();

                // The length check uses the untrimmed query, while searchName trims it. For
                // example, "li " (3) passes against "jo li" (5).
                if (name.length() >= query.length() && searchName(firstname, lastname, query)) {
                    selectedPlayers.add(curPlayer);
                }
            }
        }
        return selectedPlayers;
    }

    public boolean searchName(String firstname, String lastname, String query) {
        query = query.trim();
        String s1, s2, s3;
        String space = " ";
        String name = lastname;
        if (firstname.length() != 0) {
            name = new StringBuilder(firstname).append(space).append(lastname).toString();
        }
        // Each name part is cut to the query's length and compared. With "kevin", "durant" and
        // query "kevin d", s1 is "kevin" (shorter than the query, so kept whole), s2 is "durant",
        // and s3 is "kevin d", which matches. With no first name, the full name is the last name
        // alone.
        s1 = (firstname.length() != 0 && firstname.length() >= query.length()) ? firstname.substring(0, query.length()) : firstname;
        s2 = (lastname.length() != 0 && lastname.length() >= query.length()) ? lastname.substring(0, query.length()) : lastname;
        s3 = (name.length() != 0 && name.length() >= query.length()) ? name.substring(0, query.length()) : name;
        return s1.equals(query) || s2.equals(query) || s3.equals(query);
    }
}
