/*
 * Carries one entry of the lyric and subtitle browser between screens. The File constructors fill
 * the name and paths from the file system, the setters fill the rest, and copyFrom overwrites
 * every field of one entry with another's. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, which lets an entry pass through a Bundle or Intent intact.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A lyric or subtitle file, or a folder while browsing. Type 0 is a lyric, 1 a subtitle; depth
 * counts from the browser's root (0), storage volumes being depth 1.
 */
public class LyricFile implements Parcelable {
    /**
     * Stays 0 unless setId is called; nothing here derives it.
     */
    private long id;
    private String name;
    private String path;
    private String parentPath;
    private boolean directory;
    private boolean external;
    private int type;
    private int depth;
    /**
     * Null unless set; it travels through parcels like the other fields.
     */
    private String musicPath;

    public LyricFile() {
    }

    public LyricFile(String path) {
        // Delegates to the File constructor, so a relative path becomes absolute against the
        // working directory there.
        this(new File(path));
    }

    public LyricFile(File file) {
        // Read once at construction, so later changes on disk are not reflected; isDirectory is
        // false for a path that does not exist.
        name = file.getName();
        path = file.getAbsolutePath();
        // getParent is null for a root or a single-name path, so parentPath, and with it
        // getDetail, may be null.
        parentPath = file.getParent();
        directory = file.isDirectory();
    }

    /**
     * Copies every field, id and musicPath included, so afterwards the two entries hold the same
     * values.
     */
    public void copyFrom(LyricFile other) {
        id = other.id;
        name = other.name;
        path = other.path;
        parentPath = other.parentPath;
        directory = other.directory;
        external = other.external;
        type = other.type;
        depth = other.depth;
        musicPath = other.musicPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * The folder, shown under the name in lists.
     */
    public String getDetail() {
        return parentPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * The song or video the file was found for.
     */
    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    protected LyricFile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        parentPath = in.readString();
        // Booleans travel as one byte each, 1 for true, matching writeToParcel below.
        directory = in.readByte() != 0;
        external = in.readByte() != 0;
        type = in.readInt();
        depth = in.readInt();
        musicPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(parentPath);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(depth);
        dest.writeString(musicPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            return new LyricFile(in);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
