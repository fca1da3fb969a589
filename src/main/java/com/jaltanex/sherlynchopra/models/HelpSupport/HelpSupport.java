/*
 * Answer to the help support form: a status code and a message.
 */
package com.jaltanex.sherlynchopra.models.HelpSupport;

public class HelpSupport {
    public int status_code;
    public String message;
}
