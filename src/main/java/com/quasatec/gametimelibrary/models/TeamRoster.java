package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.Vector;

/**
 * The players of one team, in feed order.
 */
public class TeamRoster implements Serializable {
    private static final long serialVersionUID = 6125794271468212095L;

    private final Vector<PlayerDetail> players = new Vector<PlayerDetail>();

    public Vector<PlayerDetail> getPlayers() {
        return players;
    }
}
