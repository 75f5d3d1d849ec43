// Stand-in for the Push IO SDK's publisher (com.pushio.manager.trackers.PushIOPublisher), which can't be had here.
package com.pushio.manager.trackers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A publisher's trackers, each a list of interests (a team or a player) and the values followed
 * for them. Changes stay local until PushIOManager.registerPublisher sends them.
 */
public class PushIOPublisher {

    private final String name;
    private final Set<PushIOTracker> trackers = new LinkedHashSet<PushIOTracker>();

    public PushIOPublisher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<PushIOTracker> getTrackerList() {
        return trackers;
    }

    public PushIOTracker addTracker() {
        PushIOTracker tracker = new PushIOTracker();
        trackers.add(tracker);
        return tracker;
    }

    /** The trackers that follow any of the interests. */
    public List<PushIOTracker> getTrackersForInterests(List<String> interests) {
        List<PushIOTracker> found = new ArrayList<PushIOTracker>();
        for (PushIOTracker tracker : trackers) {
            for (String interest : interests) {
                if (tracker.getInterestList().contains(interest)) {
                    found.add(tracker);
                    break;
                }
            }
        }
        return found;
    }

    public void removeTracker(String interest, String value) {
        List<PushIOTracker> removed = new ArrayList<PushIOTracker>();
        for (PushIOTracker tracker : trackers) {
            if (tracker.getInterestList().contains(interest) && tracker.getValueList().contains(value)) {
                removed.add(tracker);
            }
        }
        trackers.removeAll(removed);
    }

    public void removeTracker(List<String> interests, List<String> values) {
        List<PushIOTracker> removed = new ArrayList<PushIOTracker>();
        for (PushIOTracker tracker : trackers) {
            if (tracker.getInterestList().equals(interests) && tracker.getValueList().equals(values)) {
                removed.add(tracker);
            }
        }
        trackers.removeAll(removed);
    }
}
