package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

/**
 * Reads a player card ("pl" with its "ca" career and "se" season elements) into a PlayerDetail.
 */
public class PlayerDetailsParser extends CachableModelParser {

    /**
     * @return null when the card cannot be read.
     */
    @Override
    public CachableModel<PlayerDetail> parse(InputStream inputStream) {
        PlayerDetail playerDetail = new PlayerDetail();
        try {
            playerDetail.readPlayerCard(inputStream);
        } catch (Exception e) {
            Logger.ex(e);
            return null;
        }
        return new CachableModel<PlayerDetail>(playerDetail);
    }
}
