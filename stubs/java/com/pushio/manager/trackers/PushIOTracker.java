// Stand-in for the Push IO SDK's tracker (com.pushio.manager.trackers.PushIOTracker), which can't be had here.
package com.pushio.manager.trackers;

import java.util.ArrayList;
import java.util.List;

/**
 * Interests and the values followed for them, e.g. interest "LAL" with value "pts30".
 */
public class PushIOTracker {

    private final List<String> interests = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public PushIOTracker addInterest(String interest) {
        interests.add(interest);
        return this;
    }

    public PushIOTracker addValue(String value) {
        values.add(value);
        return this;
    }

    public List<String> getInterestList() {
        return interests;
    }

    public List<String> getValueList() {
        return values;
    }

    @Override
    public String toString() {
        return interests + "=" + values;
    }
}
