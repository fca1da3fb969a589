/*
 * One leaderboard row for the top fans screens: names, identity, picture, an icon and whether the
 * fan is the fan of the month. The adapter shows only the first name and the picture.
 */
package com.jaltanex.sherlynchopra.models.sqlite;

public class TopFansLeaderboard {
    private String first_name;
    private String last_name;
    private String identity;
    private String picture;
    private String icon;
    /**
     * Has a getter but no setter, so only the six-argument constructor sets it; the no-argument
     * constructor leaves it false.
     */
    private boolean isFanOfMonth;

    public TopFansLeaderboard() {
    }

    /**
     * Five of the six arguments are strings, so passing them in the wrong order still compiles and
     * silently swaps the values.
     */
    public TopFansLeaderboard(String first_name, String last_name, String identity, String picture, String icon, boolean isFanOfMonth) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.identity = identity;
        this.picture = picture;
        this.icon = icon;
        this.isFanOfMonth = isFanOfMonth;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isFanOfMonth() {
        return isFanOfMonth;
    }
}
