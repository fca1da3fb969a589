/*
 * Answer of the live token request; data.token carries the token.
 */
package com.jaltanex.sherlynchopra.models.agoramodel;

public class AgoraMain {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public String token;
    }
}
