package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Games of one playoff series ("seri" element); "id" is the series id given to each game.
 */
public class Seri extends GamesList {
    private static final long serialVersionUID = 3310675087702143285L;

    public Seri() {
        setAttributeKeys(AttributeKeys.SERI);
    }
}
