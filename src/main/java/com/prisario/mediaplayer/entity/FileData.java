/*
 * Describes a file or folder entry for a selectable tree, holding its path, title, selected and
 * visible flags and an optional list of child entries. It is Parcelable, with children written and
 * rebuilt recursively through the same CREATOR, and it is also Serializable. equals and hashCode
 * use every field, including the whole child list, so changing a flag on any descendant changes
 * the entry's equality and hash.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class FileData implements Parcelable, Serializable {
    private String path;//路径
    private boolean selected;//是否被勾选
    private boolean directory;//是否是文件夹，false：文件
    private String title;
    private List<FileData> children;//子文件夹列表
    /**
     * New instances start visible. A parceled entry gets whatever value was written, because
     * visible is read back rather than defaulted.
     */
    private boolean visible = true;//默认是true;

    public boolean isVisible() {
        return visible;
    }

    public FileData() {
    }


    public List<FileData> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChildren(List<FileData> children) {
        this.children = children;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }


    protected FileData(Parcel in) {
        path = in.readString();
        selected = in.readByte() != 0;
        directory = in.readByte() != 0;
        title = in.readString();
        // Rebuilds each child through FileData.CREATOR, so the whole subtree is read in one pass.
        // This read must sit between title and visible to match writeToParcel.
        children = in.createTypedArrayList(FileData.CREATOR);
        visible = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileData fileData = (FileData) o;
        // Children are compared with List.equals, which calls each child's equals in turn, so the
        // cost grows with the size of the subtree. An entry kept in a hash set gets a new hash if
        // selected is toggled afterwards.
        return selected == fileData.selected &&
                directory == fileData.directory &&
                visible == fileData.visible &&
                Objects.equals(path, fileData.path) &&
                Objects.equals(title, fileData.title) &&
                Objects.equals(children, fileData.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, selected, directory, title, children, visible);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeString(title);
        dest.writeTypedList(children);
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    public static final Creator<FileData> CREATOR = new Creator<FileData>() {
        @Override
        public FileData createFromParcel(Parcel in) {
            return new FileData(in);
        }

        @Override
        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };
}
