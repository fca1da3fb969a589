/*
 * One content bucket; the menu and the pager display its caption.
 */
package com.jaltanex.sherlynchopra.models;

public class BucketDetails {
    public String _id;
    public String code;
    public String caption;
}
