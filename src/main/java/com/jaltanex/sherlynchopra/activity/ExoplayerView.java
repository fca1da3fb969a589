/*
 * Wraps one free video from the intent extras into a one-item VIDEO_LIST so the playlist player
 * can show it.
 */
package com.jaltanex.sherlynchopra.activity;

import android.os.Bundle;

import com.jaltanex.sherlynchopra.models.sqlite.VideoBucketContentsData;

import java.util.ArrayList;

/**
 * Plays one free video, given as VIDEO_URL, VIDEO_NAME and VIDEO_ID, through the playlist player.
 */
public class ExoplayerView extends ExoplayerPlayListView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VideoBucketContentsData video = new VideoBucketContentsData();
        video._id = getIntent().getStringExtra("VIDEO_ID");
        video.name = getIntent().getStringExtra("VIDEO_NAME");
        video.video_url = getIntent().getStringExtra("VIDEO_URL");
        // A price of "0" marks the video as free.
        video.coins = "0";
        ArrayList<VideoBucketContentsData> list = new ArrayList<>();
        list.add(video);
        // Put on the intent before super.onCreate, so the list is already in place when the player
        // starts.
        getIntent().putParcelableArrayListExtra("VIDEO_LIST", list);
        super.onCreate(savedInstanceState);
    }
}
