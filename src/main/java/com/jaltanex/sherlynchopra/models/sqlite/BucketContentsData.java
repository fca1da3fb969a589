/*
 * A bucket item's id and its price in coins, kept as text.
 */
package com.jaltanex.sherlynchopra.models.sqlite;

public class BucketContentsData {
    public String _id;
    public String coins;
}
