// Stands in for the app wall library's GiftEntity (com.prisario.appwall, not served): one promoted app.
package com.prisario.appwall;

import java.io.File;

public class GiftEntity {
    private String id;
    private String packageName;
    private int order;
    private String title;
    private String details;
    private String marketUrl;
    private String iconPath;
    private String posterPath;
    private String filePath;
    private boolean showPoster;
    private boolean installed;
    private boolean iconReady;
    private boolean posterReady;

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    /**
     * The downloaded installer, when there is one.
     */
    public String getFilePath() {
        return filePath;
    }

    public boolean isDownloaded() {
        return filePath != null && new File(filePath).exists();
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setIconReady(boolean iconReady) {
        this.iconReady = iconReady;
    }

    public boolean isPosterReady() {
        return posterReady;
    }

    public void setPosterReady(boolean posterReady) {
        this.posterReady = posterReady;
    }
}
