package com.quasatec.gametimelibrary.models;

import java.util.HashMap;

/**
 * A team's arena: its name, phone number and the urls of its directions, seating chart and ticket
 * pages.
 */
public class Arena {

    /**
     * The arenas of every team, keyed by team abbreviation, kept once read.
     */
    public static HashMap<String, Arena> arenaMap;

    private final String name;
    private final String phoneNumber;
    private final String direction;
    private final String seating;
    private final String tickets;

    public Arena(String name, String phoneNumber, String direction, String seating, String tickets) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.direction = direction;
        this.seating = seating;
        this.tickets = tickets;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDirection() {
        return direction;
    }

    public String getSeating() {
        return seating;
    }

    public String getTickets() {
        return tickets;
    }
}
