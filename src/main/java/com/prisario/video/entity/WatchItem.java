/*
 * A parcelable watch-history entry holding a url, a display name and a watch time. The parcel
 * constructor reads the three fields in the same order writeToParcel writes them, so a new field
 * must take the same place in both. Equality and the hash use only the url, so a later visit to
 * the same url equals the earlier entry whatever its name or time.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

/**
 * One watched url of the watch history, under the name the user sees. Items are equal when their
 * urls are.
 */
public class WatchItem implements Parcelable {
    private String url;
    private String name;
    private long watchTime;

    public WatchItem() {
    }

    protected WatchItem(Parcel in) {
        url = in.readString();
        name = in.readString();
        watchTime = in.readLong();
    }

    public static final Creator<WatchItem> CREATOR = new Creator<WatchItem>() {
        @Override
        public WatchItem createFromParcel(Parcel in) {
            return new WatchItem(in);
        }

        @Override
        public WatchItem[] newArray(int size) {
            return new WatchItem[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null urls as equal, which agrees with hashCode returning 0
        // for null.
        return o instanceof WatchItem && TextUtils.equals(((WatchItem) o).url, url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeLong(watchTime);
    }
}
