/*
 * Holds the endpoint URLs and ping settings read from the downloaded league pass configuration.
 * LeaguePassConfigurationDownloader fills one instance through the setters, and
 * LeaguePassConfigHolder caches it and hands it to callers. Nothing is validated or derived here,
 * and the object is mutable, so any caller holding it sees later setter changes.
 */
package com.quasatec.gametimelibrary.leaguepass.config;

import com.xtremelabs.utilities.Logger;

/**
 * Simple model of a leaguepass configuration file
 */
public class LeaguePassConfig {

    /**
     * Each URL field stays null until its setter runs. The parser passes null when a section is
     * absent from the JSON, and an empty string when the section exists but has no "url" key.
     */
    private String authenticationUrl;
    private String authorizationUrl;
    private String geoLocationUrl;
    private String streamUrl;
    private String pingUrl;
    /**
     * Defaults to 0, and pingEnabled defaults to false, when the JSON has no "ping" object,
     * because the parser sets both only inside that branch.
     */
    private long pingFrequencySecs;
    private boolean pingEnabled;
    private String nonceUrl;
    private String inAppPurchaseUrl;
    private String freePreviewUrl;
    private String sprintGTPUserAuthorization;
    private String condensedStream;
    private String classicStream;

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public void setAuthorizationUrl(String authorizationUrl) {
        this.authorizationUrl = authorizationUrl;
    }

    public String getGeoLocationUrl() {
        return geoLocationUrl;
    }

    public void setGeoLocationUrl(String geoLocationUrl) {
        this.geoLocationUrl = geoLocationUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getPingUrl() {
        return pingUrl;
    }

    public void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl;
    }

    public long getPingFrequencySecs() {
        return pingFrequencySecs;
    }

    public void setPingFrequencySecs(long pingFrequencySecs) {
        this.pingFrequencySecs = pingFrequencySecs;
    }

    public boolean isPingEnabled() {
        return pingEnabled;
    }

    public void setPingEnabled(boolean pingEnabled) {
        this.pingEnabled = pingEnabled;
    }

    public String getNonceUrl() {
        return nonceUrl;
    }

    public void setNonceUrl(String nonceUrl) {
        this.nonceUrl = nonceUrl;
    }

    public String getInAppPurchaseUrl() {
        return inAppPurchaseUrl;
    }

    public void setInAppPurchaseUrl(String inAppPurchaseUrl) {
        this.inAppPurchaseUrl = inAppPurchaseUrl;
    }

    /**
     * Unlike the other accessors, reading or writing the free preview URL also writes its value to
     * the debug log on every call.
     */
    public String getFreePreviewUrl() {
        Logger.d("BILLING_LOGGER getFreePreviewUrl=%s",freePreviewUrl);
        return freePreviewUrl;
    }

    public void setFreePreviewUrl(String freePreviewUrl) {
        Logger.d("BILLING_LOGGER SET FreePreviewUrl=%s",freePreviewUrl);
        this.freePreviewUrl = freePreviewUrl;
    }

    /**
     * The getter and setter names end in Url while the backing fields for this and the two stream
     * URLs do not; the fields still hold the string from each section's "url" key.
     */
    public String getSprintGTPUserAuthorizationUrl() {
        return sprintGTPUserAuthorization;
    }

    public void setSprintGTPUserAuthorizationUrl(String sprintGTPUserAuthorization) {
        this.sprintGTPUserAuthorization = sprintGTPUserAuthorization;
    }

    public String getCondensedStreamUrl() {
        return condensedStream;
    }

    public void setCondensedStreamUrl(String condensedStream) {
        this.condensedStream = condensedStream;
    }

    public String getClassicStreamUrl() {
        return classicStream;
    }

    public void setClassicStreamUrl(String classicStream) {
        this.classicStream = classicStream;
    }
}
