/*
 * Answer of the artist fans request; data holds the fans.
 */
package com.jaltanex.sherlynchopra.models;

public class TopFanBean {
    public int status_code;
    public String message;
    public FansListResponse data;
}
