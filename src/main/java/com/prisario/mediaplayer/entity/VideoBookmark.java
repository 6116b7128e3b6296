/*
 * Holds a video bookmark: its position, name, duration and timestamp, plus an id, and passes it
 * between Android components as a Parcelable. equals and hashCode both use position, duration,
 * timestamp and name but ignore id. Two bookmarks that differ only in id therefore count as one
 * entry in a hash set.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频书签
 */
public class VideoBookmark implements Parcelable {
    private int id;
    private int position;
    private String name;
    private int duration;
    private long timestamp;

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public VideoBookmark() {
    }

    protected VideoBookmark(Parcel in) {
        // Must read in writeToParcel's order: id, position, name, duration, timestamp.
        id = in.readInt();
        position = in.readInt();
        name = in.readString();
        duration = in.readInt();
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoBookmark bookmark = (VideoBookmark) o;
        // The id is left out, so a bookmark read back from storage under a new id still matches
        // one held in memory with the same values.
        return position == bookmark.position && duration == bookmark.duration && timestamp == bookmark.timestamp && name.equals(bookmark.name);
    }

    @Override
    public int hashCode() {
        int result = position;
        result = 31 * result + duration;
        // Folds the long timestamp into an int by XOR-ing its high and low 32 bits, the same
        // formula Long.hashCode uses.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeInt(duration);
        dest.writeLong(timestamp);
    }

    public static final Creator<VideoBookmark> CREATOR = new Creator<VideoBookmark>() {
        @Override
        public VideoBookmark createFromParcel(Parcel in) {
            return new VideoBookmark(in);
        }

        @Override
        public VideoBookmark[] newArray(int size) {
            return new VideoBookmark[size];
        }
    };
}
