/*
 * Declares the callback through which home screen XML content is delivered.
 */
package com.quasatec.gametime.homescreen;

import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;

interface HomeScreenFeedControl {
    void onHomeScreenContentAvailable(HomeScreenXmlContent xmlContent);
}
