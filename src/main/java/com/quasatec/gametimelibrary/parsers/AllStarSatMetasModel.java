package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

/**
 * The state of the All-Star Saturday scores feed: whether it is live, the folder of its current
 * files and how often, in seconds, to read it again.
 */
public class AllStarSatMetasModel implements Serializable {

    private static final long serialVersionUID = -3398529811064732151L;

    private int active;
    private String cacheFolder;
    private int freq;

    public int getActive() {
        return active;
    }

    public String getCacheFolder() {
        return cacheFolder;
    }

    public int getFreq() {
        return freq;
    }
}
