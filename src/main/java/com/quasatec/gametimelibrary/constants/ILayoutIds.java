package com.quasatec.gametimelibrary.constants;

/**
 * The layouts and drawables of an app that the library inflates.
 */
public interface ILayoutIds {
    public int getLayoutFollowTwitter();

    public int getLayoutHomeScreenTwitterRow();

    public int getDrawableHomeScreenOnClick();

    public int getLayoutHomeScreenTwitterMoreRow();
}
