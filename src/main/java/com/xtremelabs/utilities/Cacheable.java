package com.xtremelabs.utilities;

/**
 * Extend this class to MAKE your class cacheable.
 *
 * In addition to extending this class you will need to:
 * - Implement appropriate constructors. (Default constructor, etc.).
 * - Implement the following methods:
 *     - getKey: return the key you want to identify this object.
 *     - toJSON: convert this object to its JSON representation.
 *     - createFromJSON: populate this object with the values
 *       in the provided JSON feed.
 *
 */
public abstract class Cacheable<K> extends JSONizable
{

    /**
     * Returns the value that identifies this object; its type is fixed by K.
     */
    public abstract K getKey();

    /**
     * Data source that created this object.
     */
    public static final int DATA_SOURCE_VOLATILE = 0;
    /**
     * These are the only two values defined here, but setDataSource stores any int as given.
     */
    public static final int DATA_SOURCE_PERSISTENT_CACHE = 1;

    // Tracks where in the "stack" this data came from.
    private int dataSource = DATA_SOURCE_VOLATILE;

    /**
     * Retrieve the datasource flag.
     */
    public int getDataSource() {
        return dataSource;
    }

    /**
     * Convenience method to set the data source.
     */
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

}
