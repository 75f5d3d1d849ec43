package com.quasatec.gametimelibrary.dashcontrols;

import com.quasatec.gametimelibrary.models.DashViewXmlContent;

/**
 * A dashboard control that is handed each parsed dashboard feed.
 */
public interface DashViewFeedControl {
    void onDashViewContentAvailable(DashViewXmlContent content);
}
