package com.quasatec.gametimelibrary.parsers;

/**
 * Reads the video RSS feed of one game's highlights, which has the form of the other video feeds.
 */
public class GameHighlightsRssFeedParser extends VideoRssFeedParser {
}
