package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * One play of the play-by-play feed ("p" element): clock "cl", description "de", team "t" and the
 * score after the play "s".
 */
public class Play extends ApiModel {
    private static final long serialVersionUID = 5049302930287744372L;

    public Play() {
        setAttributeKeys(AttributeKeys.PLAY);
    }

    public String getDescription() {
        return getString("de");
    }

    public String getTeam() {
        return getString("t");
    }

    public String getScore() {
        return getString("s");
    }
}
