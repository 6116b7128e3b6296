// Stands in for the privacy library's PrivacyLinkBuilder (privacy, not served): which policy page to show and
// under what title. The page's colours are the library's styling and are not kept by the stand-in screen.
package privacy;

import android.graphics.drawable.Drawable;

import java.util.Locale;

public class PrivacyLinkBuilder {
    private String title;
    private String url;
    private String urlCn;
    private String assetFile;
    private String assetFileCn;

    public PrivacyLinkBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyLinkBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyLinkBuilder setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyLinkBuilder setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PrivacyLinkBuilder setAssetFileCn(String assetFileCn) {
        this.assetFileCn = assetFileCn;
        return this;
    }

    public PrivacyLinkBuilder setBackground(Drawable background) {
        return this;
    }

    public PrivacyLinkBuilder setTextColor(int color) {
        return this;
    }

    public PrivacyLinkBuilder setToolbarColor(int color) {
        return this;
    }

    public PrivacyLinkBuilder setNightMode(boolean nightMode) {
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The bundled page if there is one, else the web page; the Chinese one for a Chinese locale.
     */
    public String getLink() {
        boolean cn = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        String asset = cn && assetFileCn != null ? assetFileCn : assetFile;
        if (asset != null) {
            return "file:///android_asset/" + asset;
        }
        return cn && urlCn != null ? urlCn : url;
    }
}
