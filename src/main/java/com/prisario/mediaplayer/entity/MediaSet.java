/*
 * Describes a named group of media items, with music and album counts, album id, picture path,
 * sort key, date, year and type, plus checked, selectable, locked and expanded flags. It crosses
 * Android components as a Parcelable, but only the descriptive fields travel and the four flags do
 * not. equals and hashCode follow the same rule: type and id always count, and for ids -6, -4 and
 * -8 the name also counts, while for -5 both name and description count.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.StringUtils;

public class MediaSet implements Parcelable {
    /**
     * A set made with the no-argument constructor has id -1 and an empty name.
     */
    private int id = -1;
    private String name = "";
    private String description;
    private int musicCount;
    private int albumCount;
    private long albumId;
    private String albumNetPath;//专辑网络路径
    private int sort;
    private long date;
    private int year;
    private int type = 0;
    private boolean checked;//是否选中
    private boolean selectable = false;//是否可选择 默认不可选,true可选
    private boolean locked;
    private boolean expanded;

    public MediaSet() {
    }

    /**
     * Copies every parceled field plus locked. The checked, selectable and expanded flags on this
     * set are left as they were.
     */
    public void copyFrom(MediaSet other) {
        id = other.id;
        name = other.name;
        musicCount = other.musicCount;
        albumCount = other.albumCount;
        albumId = other.albumId;
        sort = other.sort;
        albumNetPath = other.albumNetPath;
        description = other.description;
        date = other.date;
        year = other.year;
        type = other.type;
        locked = other.locked;
    }


    public static MediaSet create() {
        return new MediaSet();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public boolean isDefaultType() {
        return type == 0;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isInternalStorage() {
        // Exact string match, so a trailing slash as in /storage/emulated/0/ returns false.
        return TextUtils.equals(name, "/storage/emulated/0");
    }

    public boolean isSpecialType() {
        // Type 0 is default and type 1 is special; any other type value is neither.
        return type == 1;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public MediaSet(int id) {
        this.id = id;
    }

    public MediaSet(int id, String name, int musicCount) {
        // Delegates with a null description.
        this(id, name, musicCount, null);
    }

    public MediaSet(int id, String name, int musicCount, String description) {
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
        this.description = description;
    }


    protected MediaSet(Parcel in) {
        // Reads in writeToParcel's order. The checked, selectable, locked and expanded flags are
        // not in the parcel, so a set read back has all four false.
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        musicCount = in.readInt();
        albumCount = in.readInt();
        albumId = in.readLong();
        albumNetPath = in.readString();
        sort = in.readInt();
        date = in.readLong();
        year = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MediaSet that = (MediaSet) obj;
        if (this.type != that.type) {
            return false;
        }
        if (this.id != that.id) {
            return false;
        }
        // Example: two sets of type 0 with id 3 are equal whatever their names. Two with id -4 are
        // equal only if their names match, and two with id -5 also need matching descriptions.
        if (id == -6 || id == -4 || id == -8) {
            if (!StringUtils.isEqual(this.name, that.name))
                return false;
        } else if (this.id == -5 && !(StringUtils.isEqual(this.name, that.name) && StringUtils.isEqual(this.description, that.description))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only what equals compares: type and id, plus name and description where equals uses them.
        int result = 31 * type + id;
        // Sets that differ only in description share a hash unless their id is -5, which matches
        // equals ignoring description for every other id.
        if (id == -6 || id == -4 || id == -8 || id == -5) {
            result = 31 * result + (name != null ? name.hashCode() : 0);
        }
        if (id == -5) {
            result = 31 * result + (description != null ? description.hashCode() : 0);
        }
        return result;
    }

    @Override
    public String toString() {
        return "MediaSet{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", des='" + description + '\'' +
                ", musicCount=" + musicCount +
                ", albumCount=" + albumCount +
                ", albumId=" + albumId +
                ", albumNetPath='" + albumNetPath + '\'' +
                ", sort=" + sort +
                ", date=" + date +
                ", year=" + year +
                ", type=" + type +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(musicCount);
        dest.writeInt(albumCount);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeInt(sort);
        dest.writeLong(date);
        dest.writeInt(year);
        dest.writeInt(type);
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel in) {
            return new MediaSet(in);
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };
}
