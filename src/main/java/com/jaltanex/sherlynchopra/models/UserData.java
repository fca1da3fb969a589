/*
 * The user's profile as sent by the server and stored as JSON by SingletonUserInfo.
 */
package com.jaltanex.sherlynchopra.models;

import java.util.ArrayList;

public class UserData {
    public String _id;
    public String first_name;
    public String last_name;
    public String email;
    public String mobile;
    public String gender;
    public String picture;
    public String status;
    public String identity;
    public String last_visited;
    /** The coin balance, a whole number. */
    public String coins;
    /**
     * Starts empty, so it stays an empty list when the JSON leaves the field out.
     */
    public ArrayList<FanBadges> badges = new ArrayList<>();
}
