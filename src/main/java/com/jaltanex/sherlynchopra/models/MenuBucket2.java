/*
 * Answer of the buckets request; data.list holds the buckets in JSON order.
 */
package com.jaltanex.sherlynchopra.models;

import java.util.ArrayList;

public class MenuBucket2 {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<BucketDetails> list;
    }
}
