/*
 * A plain mutable record with a getter and a setter for each column and no checks on the values.
 * Equality and the hash rest on id alone. Two instances with the same id but different progress or
 * state are therefore equal, and any two records whose id was never set are equal through the
 * default 0.
 */
package com.prisario.video.entity;

/**
 * One download record: the url, where the file goes and how far it got. States: 1 waiting,
 * 2 downloading, 3 finished, 4 paused, 5 failed. Records are equal when they are the same row.
 */
public class DownloadFile {
    private int id;
    private String url;
    private String title;
    private String savePath;
    private long downloadDate;
    private int downloadState;
    /**
     * This is set on its own; nothing here derives it from downloadedSize and totalSize.
     */
    private int progress;
    private long downloadedSize;
    private long totalSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(Object o) {
        // Set id before the record goes into a HashSet or serves as a HashMap key, because
        // changing it afterwards changes its hash.
        return o instanceof DownloadFile && ((DownloadFile) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
