/*
 * A Parcelable pair of two strings, path and name, so that a drive can be passed between
 * components.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A USB drive to browse: its mount path, and under name the granted document-tree URI (or the
 * path again when the drive is read directly).
 */
public class UsbFile implements Parcelable {
    private String path;
    private String name;

    /**
     * Both the factory and the parcel creator build objects this way; either string may be null.
     */
    public static UsbFile create(String path, String name) {
        UsbFile file = new UsbFile();
        file.path = path;
        file.name = name;
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, path then name, must match the read order in createFromParcel.
        dest.writeString(path);
        dest.writeString(name);
    }

    public static final Creator<UsbFile> CREATOR = new Creator<UsbFile>() {
        @Override
        public UsbFile createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes path and
            // the second becomes name.
            return create(in.readString(), in.readString());
        }

        @Override
        public UsbFile[] newArray(int size) {
            return new UsbFile[size];
        }
    };
}
