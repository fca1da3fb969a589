/*
 * Status code and message; the device token update returns this.
 */
package com.jaltanex.sherlynchopra.models;

public class Likes {
    public int status_code;
    public String message;
}
