/*
 * Describes one entry of a navigation drawer: an optional title and icon, the entry's kind, the
 * destination it leads to, and whether it is shown. Every constructor passes type and destination
 * through init, leaves fields it is not given at their defaults, and keeps the item visible unless
 * told otherwise. The two nested enums list the entry kinds and the destinations.
 */
package com.quasatec.gametimelibrary.models;

public class NavigationDrawerItem {
    private String title;
    /**
     * Stays 0 when a constructor without an icon is used.
     */
    private int icon;
    private DrawerType type;
    private DrawerNavigationType navigationType;

    private boolean itemVisibility = true;

    public NavigationDrawerItem(DrawerType type, DrawerNavigationType navigationType){
        init(type,navigationType);
    }

    public NavigationDrawerItem(String title, int icon, DrawerType type, DrawerNavigationType navigationType){
        this.title    = title;
        this.icon     = icon;
        init(type,navigationType);
    }

    public NavigationDrawerItem(String title, int icon, DrawerType type, DrawerNavigationType navigationType, boolean itemVisibility){
        this.title    = title;
        this.icon     = icon;
        this.itemVisibility = itemVisibility;
        init(type,navigationType);
    }

    public NavigationDrawerItem(String title, DrawerType type, DrawerNavigationType navigationType){
        this.title = title;
        init(type,navigationType);
    }

    /**
     * Shared by all the constructors, so type and destination are assigned in one place.
     */
    private void init(DrawerType type, DrawerNavigationType navigationType) {
        this.type = type;
        this.navigationType = navigationType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle(){
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null type is reported as ITEM, so callers never get null here.
     */
    public DrawerType getType() {
        return type == null ? DrawerType.ITEM : type;
    }

    public void setType(DrawerType type) {
        this.type = type;
    }

    public DrawerNavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(DrawerNavigationType drawerNavigationType) {
        this.navigationType = drawerNavigationType;
    }

    public void setDrawerItemVisibility(boolean isVisible){
        this.itemVisibility = isVisible;
    }

    /**
     * Reflects the constructor argument or the latest setDrawerItemVisibility call, and is true by
     * default.
     */
    public boolean getItemVisiblity(){
        return itemVisibility;
    }

    public enum DrawerType{
        HEADER,ITEM,ADS
    }

    /**
     * Destinations an entry can lead to, read back through getNavigationType.
     */
    public enum DrawerNavigationType{
        NO_ACTION,
        HOME,
        SCHEDULE,
        TEAM_SCHEDULE,
        LEAGUE_PASS,
        VIDEO,
        TEAM_VIDEO,
        STANDINGS,
        NEWS,
        TEAM_NEWS,
        TEAM_LEADERS,
        STATS,
        TEAMS,
        PLAYERS,
        ROSTER,
        ARENA,
        SETTINGS,
        PLAYOFFS,
        ADS,
        HOME_SWITCH,
        TEAM_SWITCH,
        ALL_STAR,
        CLASSIC_GAMES,
        TICKETS,
        NBA_STORE,
        SAMSUNG,
        DRAFT,
        SUMMER_LEAGUE_BRACKET,
    }

}
