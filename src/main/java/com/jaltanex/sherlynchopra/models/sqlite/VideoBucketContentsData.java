package com.jaltanex.sherlynchopra.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a bucket, as handed to the player screens.
 */
public class VideoBucketContentsData implements Parcelable {
    public String _id;
    public String name;
    public String video_url;
    /** Price in coins; "0" or less is free. */
    public String coins;
    /** Trial length in ms for a paid video; "0" means no trial. */
    public String partial_play_duration;

    public VideoBucketContentsData() {
    }

    protected VideoBucketContentsData(Parcel in) {
        _id = in.readString();
        name = in.readString();
        video_url = in.readString();
        coins = in.readString();
        partial_play_duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(video_url);
        dest.writeString(coins);
        dest.writeString(partial_play_duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBucketContentsData> CREATOR = new Creator<VideoBucketContentsData>() {
        @Override
        public VideoBucketContentsData createFromParcel(Parcel in) {
            return new VideoBucketContentsData(in);
        }

        @Override
        public VideoBucketContentsData[] newArray(int size) {
            return new VideoBucketContentsData[size];
        }
    };
}
