package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * The plays of one game, oldest first ("pbp" element).
 */
public class PlayByPlay extends NextUrlApiModel {
    private static final long serialVersionUID = -8514424713049565497L;

    private final List<Play> plays = new ArrayList<Play>();

    public PlayByPlay() {
        setAttributeKeys(AttributeKeys.PLAY_BY_PLAY);
    }

    public List<Play> getPlays() {
        return plays;
    }
}
