/*
 * A badge as carried by fan entries and user details.
 */
package com.jaltanex.sherlynchopra.models;

public class FanBadges {
    public String icon;
    public String level;
    public String name;
    public String status;
}
