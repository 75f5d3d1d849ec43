package com.quasatec.gametimelibrary.models;

/**
 * The content of a playoff series hub dashboard feed.
 */
public class SeriesHubScreenXmlContent extends DashViewXmlContent {
}
