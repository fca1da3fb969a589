/*
 * One fan from the fans answer, with names, picture and badge.
 */
package com.jaltanex.sherlynchopra.models;

public class FansList {
    public String _id;
    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public FanBadges badge;
}
