package com.jaltanex.sherlynchopra.models;

/**
 * Answer of the artist config and the user profile requests.
 */
public class Login {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArtistConfig artistconfig;
        public UserData customer;
    }
}
