/*
 * Models one playable audio or video entry: a file or web path, tags, lyric settings, play
 * statistics and display state. It is carried between Android components as a Parcelable and
 * exposed through NamedAccreditSource. Equality rests on id and path under a rule that depends on
 * starred, and hashCode returns a constant so that this rule holds inside hash collections. Copies
 * are made by the copy constructor, by duplicateForward and duplicateBackward (which stamp
 * distinct uniqueId values from two static counters), and by copyFrom, which overwrites an
 * existing item. Favorite state is read and written through a resource flag fetched from the
 * application context on each call.
 */
package com.prisario.mediaplayer.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import media.video.hdplayer.videoplayer.R;

import app.file.dialog.NamedAccreditSource;

import util.AppHolder;

/**
 * A playable media entry. Identity for equals rests on id and path; the
 * other fields are payload.
 */
public class MediaItem implements Parcelable, NamedAccreditSource {
    private int id;
    private int mediaStoreId;
    private int sequence;
    private String title = "";
    private String path = "";
    private long size;
    private int duration;
    private long lastPlayed;
    private long dateTaken;
    private boolean starred;
    private int mediaMode;
    private long albumId;
    private int trackNumber;
    /**
     * Starts at 1, the value isDefaultScope checks for, so a fresh item is in the default scope.
     */
    private int scope = 1;
    private long timestamp;
    private int rank;
    private int weight;
    private String album = "";
    private String artist = "";
    private String genre;
    private String albumPicture;
    private String lrcPath;
    private int lrcOffset;
    private int lrcMargin;
    private int lrcPosition;
    private int year;
    private boolean ringtone;
    private String mimeType;
    private int width;
    private int height;
    private int fileType;
    private boolean visible;
    private int uniqueId;
    private String sourceData = null;
    private boolean pinned;
    private int state;

    /**
     * Shared by all instances. Forward copies take positive ids and backward copies take ids from
     * -2 down, so neither range reaches the 0 that an item starts with.
     */
    private static int nextCopyId;
    private static int prevCopyId = -1;

    private float speed;
    private boolean enabled = true;
    private boolean hidden;

    private String thumbnail = "";
    /**
     * A fresh item has sortIndex -100 and decodeType -1. The copy constructor, the parcel and
     * copyFrom all carry both values over.
     */
    private int sortIndex = -100;
    private long decodeType = -1;
    private int playCount = 0;

    /**
     * Builds a placeholder whose id -1 makes isValid and isSupported return false. Mode 0
     * gets title "Music" and every other mode gets "Video".
     */
    public static MediaItem createDefault(int mMediaMode) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(-1);
        mediaItem.setTitle(mMediaMode == 0 ? "Music" : "Video");
        mediaItem.setGenre("genres");
        mediaItem.setAlbum("album");
        mediaItem.setArtist("artist");
        mediaItem.setSize(1);
        mediaItem.setDuration(0);
        mediaItem.setMediaMode(mMediaMode);
        return mediaItem;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public long getSize() {
        return size;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public boolean hasSourceData() {
        return !TextUtils.isEmpty(sourceData);
    }

    public String getSourceData() {
        return sourceData;
    }


    public int getFileType() {
        return fileType;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getScope() {
        return scope;
    }


    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSequence() {
        return sequence;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getTitle() {
        return title;
    }


    public void setMediaMode(int mediaMode) {
        this.mediaMode = mediaMode;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMediaMode() {
        return mediaMode;
    }

    public int getYear() {
        return year;
    }


    public boolean isAudio() {
        // Mode 0 is audio and mode 1 is video (see isVideo); any other mode value is neither.
        return getMediaMode() == 0;
    }

    public boolean isPinned() {
        return pinned;
    }

    //Android工程中状态3同样视为显示
    public boolean isFavorite() {
        // The flag is read from resources on every call, so AppHolder must already hold a context.
        // With the flag set, state 3 counts for any mode: an audio item whose state is 3 returns
        // true, although setFavorite writes 3 only for video.
        if (AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.isAndroidProject)) {
            return state == 1 || state == 3;
        } else {
            return state == 1;
        }
    }

    public boolean isRepeated() {
        // True only when the play count is exactly 2; a count of 1 or 3 returns false.
        return this.playCount == 2;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isValid() {
        int id = getId();
        // Rejects ids -1, -5 and -6, while isSupported rejects only -1 and -5, so an item with id
        // -6 is supported but not valid. The placeholder from createDefault fails both checks.
        return -1 != id && -5 != id && -6 != id;
    }

    public boolean isHidden() {
        return starred;
    }

    public boolean isRingtone() {
        return ringtone;
    }

    public boolean isDefaultScope() {
        return this.scope == 1;
    }

    public boolean isSupported() {
        return -1 != this.id && -5 != this.id;
    }

    public boolean isVideo() {
        return getMediaMode() == 1;
    }

    /**
     * An item played from a web address rather than a file.
     */
    public boolean isNetworkItem() {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }


    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getLabel() {
        // Callers of NamedAccreditSource get the thumbnail string as the label, not the title, and
        // the thumbnail starts empty.
        return thumbnail;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public MediaItem duplicateBackward() {
        // The copy keeps id and path, so equals always matches it to the original and
        // only uniqueId tells them apart. The first backward copy gets -2, the next -3.
        MediaItem that = new MediaItem(this);
        that.uniqueId = --prevCopyId;
        return that;
    }

    public void setAlbumPicture(String albumPicture) {
        this.albumPicture = albumPicture;
    }

    public MediaItem duplicateForward() {
        MediaItem that = new MediaItem(this);
        // The first forward copy gets 1 and the next gets 2. The counter is static, so the ids
        // keep rising across all items.
        that.uniqueId = ++nextCopyId;
        return that;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getAlbumPicture() {
        return albumPicture;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public MediaItem() {
    }


    public MediaItem(int id) {
        this.id = id;
    }

    public MediaItem(MediaItem other) {
        // Copies every field except speed, mimeType, thumbnail and enabled, which keep their
        // initial values in the copy (0, null, empty and true). uniqueId is copied as well, so a
        // plain copy shares the original's uniqueId until a duplicate method overwrites it.
        id = other.id;
        mediaStoreId = other.mediaStoreId;
        sequence = other.sequence;
        title = other.title;
        path = other.path;
        size = other.size;
        duration = other.duration;
        lastPlayed = other.lastPlayed;
        dateTaken = other.dateTaken;
        uniqueId = other.uniqueId;
        state = other.state;
        starred = other.starred;
        mediaMode = other.mediaMode;
        albumId = other.albumId;
        trackNumber = other.trackNumber;
        scope = other.scope;
        timestamp = other.timestamp;
        rank = other.rank;
        weight = other.weight;
        album = other.album;
        artist = other.artist;
        genre = other.genre;
        albumPicture = other.albumPicture;
        lrcPath = other.lrcPath;
        lrcOffset = other.lrcOffset;
        lrcMargin = other.lrcMargin;
        lrcPosition = other.lrcPosition;
        year = other.year;
        ringtone = other.ringtone;
        width = other.width;
        height = other.height;
        fileType = other.fileType;
        visible = other.visible;
        pinned = other.pinned;
        sourceData = other.sourceData;
        hidden = other.hidden;
        sortIndex = other.getSortIndex();
        decodeType = other.getDecodeType();
        playCount = other.playCount;
    }

    /**
     * Reads in the exact order writeToParcel writes. Hidden travels as an int, while starred and
     * ringtone travel as bytes.
     */
    protected MediaItem(Parcel in) {
        // mimeType, visible, pinned, thumbnail and enabled are not in the parcel. An item read
        // back has them at their initial values: null, false, false, empty and true.
        id = in.readInt();
        mediaStoreId = in.readInt();
        sequence = in.readInt();
        title = in.readString();
        path = in.readString();
        size = in.readLong();
        duration = in.readInt();
        lastPlayed = in.readLong();
        dateTaken = in.readLong();
        uniqueId = in.readInt();
        state = in.readInt();
        starred = in.readByte() != 0;
        mediaMode = in.readInt();
        albumId = in.readLong();
        trackNumber = in.readInt();
        scope = in.readInt();
        timestamp = in.readLong();
        rank = in.readInt();
        weight = in.readInt();
        album = in.readString();
        artist = in.readString();
        genre = in.readString();
        albumPicture = in.readString();
        lrcPath = in.readString();
        lrcOffset = in.readInt();
        lrcMargin = in.readInt();
        lrcPosition = in.readInt();
        year = in.readInt();
        ringtone = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        fileType = in.readInt();
        sourceData = in.readString();
        speed = in.readFloat();
        hidden = in.readInt() == 1;
        sortIndex = in.readInt();
        decodeType = in.readLong();
        playCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel is read by position, so each write here needs a read at the same position in
        // the Parcel constructor. Inserting a write anywhere else shifts every later field.
        dest.writeInt(id);
        dest.writeInt(mediaStoreId);
        dest.writeInt(sequence);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeLong(lastPlayed);
        dest.writeLong(dateTaken);
        dest.writeInt(uniqueId);
        dest.writeInt(state);
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeInt(mediaMode);
        dest.writeLong(albumId);
        dest.writeInt(trackNumber);
        dest.writeInt(scope);
        dest.writeLong(timestamp);
        dest.writeInt(rank);
        dest.writeInt(weight);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(genre);
        dest.writeString(albumPicture);
        dest.writeString(lrcPath);
        dest.writeInt(lrcOffset);
        dest.writeInt(lrcMargin);
        dest.writeInt(lrcPosition);
        dest.writeInt(year);
        dest.writeByte((byte) (ringtone ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fileType);
        dest.writeString(sourceData);
        dest.writeFloat(speed);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(sortIndex);
        dest.writeLong(decodeType);
        dest.writeInt(playCount);

    }

    public String getArtist() {
        return artist;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getSpeed() {
        return speed;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setFavorite(boolean favorite) {
        // Stores the state isFavorite accepts: 3 only for video when the project flag is set,
        // otherwise 1. Passing false always sets 0.
        boolean isAndroidProject = AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.isAndroidProject);
        if (favorite) {
            state = isAndroidProject && isVideo() ? 3 : 1;
        } else {
            state = 0;
        }
    }

    public long getDateTaken() {
        return dateTaken;
    }


    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }


    public int getDuration() {
        return duration;
    }


    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGenre() {
        return genre;
    }

    public void setLrcMargin(int lrcMargin) {
        this.lrcMargin = lrcMargin;
    }

    public int getId() {
        return id;
    }

    public void setLrcOffset(int lrcOffset) {
        this.lrcOffset = lrcOffset;
    }

    public int getLrcMargin() {
        return lrcMargin;
    }


    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public int getLrcOffset() {
        return lrcOffset;
    }

    public void setLrcPosition(int lrcPosition) {
        this.lrcPosition = lrcPosition;
    }

    public String getLrcPath() {
        return lrcPath;
    }


    public void setDecodeType(long decodeType) {
        this.decodeType = decodeType;
    }

    public int getLrcPosition() {
        return lrcPosition;
    }

    public void setMediaStoreId(int mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }


    public long getDecodeType() {
        return decodeType;
    }

    /**
     * Overwrites content fields but leaves id, uniqueId, mediaStoreId and mediaMode untouched,
     * so the target keeps its hash.
     */
    public void copyFrom(MediaItem other) {
        // Keeps id, mediaStoreId, sequence, mimeType, thumbnail and enabled. Everything else comes
        // from other, including path, uniqueId and mediaMode. Because equals uses id and path,
        // overwriting path can change which items this one equals, while the constant hashCode
        // stays the same.
        path = other.getPath();
        album = other.getAlbum();
        artist = other.getArtist();
        title = other.getTitle();
        genre = other.getGenre();
        state = other.getState();
        lrcPath = other.getLrcPath();
        lrcOffset = other.getLrcOffset();
        lrcMargin = other.getLrcMargin();
        lrcPosition = other.getLrcPosition();
        albumPicture = other.getAlbumPicture();
        starred = other.isStarred();
        lrcPosition = other.getLrcPosition();
        speed = other.getSpeed();
        sortIndex = other.getSortIndex();
        decodeType = other.getDecodeType();
        playCount = other.getPlayCount();
        size = other.size;
        duration = other.duration;
        lastPlayed = other.lastPlayed;
        dateTaken = other.dateTaken;
        mediaMode = other.mediaMode;
        albumId = other.albumId;
        trackNumber = other.trackNumber;
        scope = other.scope;
        timestamp = other.timestamp;
        rank = other.rank;
        weight = other.weight;
        album = other.album;
        artist = other.artist;
        genre = other.genre;
        lrcPath = other.lrcPath;
        year = other.year;
        ringtone = other.ringtone;
        width = other.width;
        height = other.height;
        fileType = other.fileType;
        visible = other.visible;
        uniqueId = other.uniqueId;
        sourceData = other.sourceData;
        pinned = other.pinned;
        state = other.state;
        hidden = other.hidden;
    }

    public int getMediaStoreId() {
        return mediaStoreId;
    }

    @Override
    public Uri getUriAt(int position) {
        // Returns null for every position.
        return null;
    }

    @Override
    public String getSubtitle() {
        // Returns null.
        return null;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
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
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaItem that = (MediaItem) obj;
        // When neither side is starred, a shared id other than -6 or a shared path is
        // enough. Once either is starred, both must match.
        if (!(this.starred || that.starred)) {
            return (this.id == that.id && this.id != -6 && that.id != -6) ||
                    TextUtils.equals(this.path, that.path);
        }
        // Example: ids 5 and 5 with paths /a and /b are equal when neither item is starred, but
        // not once either is starred. Ids 5 and 7 that share path /a are equal only in the
        // unstarred case, and two unstarred items with id -6 need the same path.
        return this.id == that.id && TextUtils.equals(this.path, that.path);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Items equal on the path alone may differ in id, so all items share one bucket.
        return 0;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Only sourceData appears in the string, so output from two items cannot be told apart by
        // id or path.
        return "MediaItem{" +
                "sourceData='" + sourceData + '\'' +
                '}';
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
