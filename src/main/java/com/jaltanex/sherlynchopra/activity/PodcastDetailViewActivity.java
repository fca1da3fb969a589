package com.jaltanex.sherlynchopra.activity;

/**
 * A screen that the home screen opens; its content is not part of this app's sources.
 */
public class PodcastDetailViewActivity extends RazrActivity {
}
