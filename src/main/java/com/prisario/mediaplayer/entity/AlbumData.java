/*
 * Wraps either a single track or a media set as one album-style entry that can be passed between
 * Android components as a Parcelable. The MediaItem constructor sets kind 0, takes name from the
 * item's path and takes netPath from its album picture. The MediaSet constructor sets kind 1,
 * keeps the set in mediaSet and fills album or artist from the set's name, depending on the set's
 * id.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class AlbumData implements Parcelable {
    private int kind;//0:音乐，1：专辑

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getName2() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    private int id;
    private String name;
    private String album, artist;
    private String netPath;// 专辑网络路径
    /**
     * Only the MediaSet constructor sets this. Neither it nor selected is written to the parcel,
     * so an instance read back has mediaSet null and selected false.
     */
    public MediaSet mediaSet;// 专辑原始数据
    public boolean selected;

    protected AlbumData(Parcel in) {
        kind = in.readInt();
        id = in.readInt();
        name = in.readString();
        artist = in.readString();
        album = in.readString();
        netPath = in.readString();
    }

    public int getKind() {
        return kind;
    }

    public AlbumData(MediaItem mediaItem) {
        this.kind = 0;
        // For kind 0 the id is taken from the item's id.
        this.id = mediaItem.getId();
        this.name = mediaItem.getPath();
        this.album = mediaItem.getAlbum();
        this.artist = mediaItem.getArtist();
        this.netPath = mediaItem.getAlbumPicture();
    }

    public AlbumData(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        this.kind = 1;
        this.id = mediaSet.getId();
        this.name = mediaSet.getName();
        this.netPath = mediaSet.getAlbumNetPath();
        // For id -6 the name is handled as a path, and only its last segment becomes the album: a
        // name of /sdcard/Music/Rock gives album Rock.
        if (mediaSet.getId() == -6) {
            File file = new File(mediaSet.getName());
            album = file.getName();
            artist = "";
        } else if (mediaSet.getId() == -4) {
            album = "";
            artist = mediaSet.getName();
        } else {
            album = mediaSet.getName();
            artist = "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, with artist before album; swapping
        // the two writes would exchange artist and album after a round trip.
        dest.writeInt(kind);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(netPath);
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
