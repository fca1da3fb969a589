/*
 * Artist settings from the config answer; SingletonUserInfo stores and reads them as JSON,
 * matching fields by name.
 */
package com.jaltanex.sherlynchopra.models;

public class ArtistConfig {
    /** Live-stream key. */
    public String key;
    public String last_updated_buckets;
    public String last_updated_gifts;
    public String last_updated_packages;
    public String android_version_name;
    public int android_version_no;
    public Artist artist;

    public static class Artist {
        public String date_diff_for_human;
    }
}
