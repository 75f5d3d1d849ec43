package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Box score numbers of a team ("t" element) or of a player ("pl" element) in one game.
 */
public class Statistics extends ApiModel {
    private static final long serialVersionUID = 7151239843164017422L;

    public Statistics() {
        setAttributeKeys(AttributeKeys.STATISTICS);
    }
}
