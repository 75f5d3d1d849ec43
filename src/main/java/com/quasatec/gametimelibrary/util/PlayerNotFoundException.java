package com.quasatec.gametimelibrary.util;

/**
 * No video player is set up to play a stream.
 */
public class PlayerNotFoundException extends Exception {
    private static final long serialVersionUID = 2853720114725623102L;
}
