package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A feed model whose root element names the URL to poll next.
 */
public abstract class NextUrlApiModel extends ApiModel {
    private static final long serialVersionUID = 4170588563367283604L;

    /**
     * Null or "" when the feed names none.
     */
    public String getNextUrl() {
        return getString(AttributeKeys.NEXT_URL);
    }
}
