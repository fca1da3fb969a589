package com.jaltanex.sherlynchopra.commonclasses;

/**
 * Values shared between screens for the life of the process.
 */
public class Appconstants {
    public static String FCM_ID;
    public static String SEGMENT_ID;
    /** "top-fans", "ask", "music" or a bucket code; "" when there is no link to handle. */
    public static String DeepLink = "";
    public static String AlbumTitle, AlbumCaption, AlbumDate, AlbumCover, AlbumCount;
    public static String Bucket_Id, Parent_Id, Content_Id;
    public static boolean Z_ISLIVE;
    /** Set when the app should ask the user for feedback on the next visit to the home screen. */
    public static boolean feedback;
}
