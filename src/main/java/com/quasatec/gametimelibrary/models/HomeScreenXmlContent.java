package com.quasatec.gametimelibrary.models;

/**
 * The content of the league or team home screen dashboard feed.
 */
public class HomeScreenXmlContent extends DashViewXmlContent {
}
