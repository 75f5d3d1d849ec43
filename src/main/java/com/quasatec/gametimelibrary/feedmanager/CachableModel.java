package com.quasatec.gametimelibrary.feedmanager;

/**
 * Caches the object that is set with a time stamp
 *
 */
public class CachableModel<T> {

    private T cachedData;
    /**
     * -1 until setTimeStamp is called. With the timestamp unset, any positive expiry counts as
     * expired.
     */
    private long timestamp = -1;

    public CachableModel(T dataToCache) {
        this.cachedData = dataToCache;
    }

    public T getCachedData() {
        return this.cachedData;
    }

    /**
     * Sets the timestamp of this model to current time.
     */
    public void setTimeStamp() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Gets the timestamp
     * @return timestamp
     */
    public long getTimesStamp() {
        return this.timestamp;
    }

    /**
     * Checks whether the expiry time has passed since the timestamp set during caching.
     *
     * @param expiryTime in secs
     * @return true if expiry time is 0 or has passed since the timestamp; false if it is negative
     */
    public boolean isExpired(int expiryTime) {
        // A negative expiry never expires.
        boolean isExpired = false;
        if (expiryTime >= 0) {
            if(expiryTime == 0) {
                isExpired = true;
            } else {
                // Example: timestamp T and expiry 60 give expired once the current time is past T
                // + 60000 ms.
                if (this.timestamp + ((expiryTime)*1000) < System.currentTimeMillis()) {
                    isExpired = true;
                }
            }
        }

        return isExpired;
    }
}
