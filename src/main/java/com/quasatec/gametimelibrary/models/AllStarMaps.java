package com.quasatec.gametimelibrary.models;

/**
 * One All-Star map of the maps feed; nothing here reads its venues.
 */
public class AllStarMaps {
}
