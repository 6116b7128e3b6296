/*
 * Translates between RecyclerView adapter positions and positions in the backing data list, around
 * a leading block of header rows and one optional banner row placed right after them.
 * bannerPosition decides whether the banner row exists. isHeader, isBanner, toDataPosition,
 * toAdapterPosition and getMappedCount all derive from it and headerCount, so they stay consistent
 * with each other after any setter call. createBannerView caches the inflated banner view until
 * release drops it.
 */
package app.media.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import theme.Theme;

/**
 * Maps list positions to data positions around the header rows and the native banner row. The
 * banner row is there only on a main page (type 0) while ads are enabled and a banner ad has been
 * shown in it, right after the headers; without one (no ad loaded) the list is the headers followed
 * by the data.
 */
public class SectionMapper {
    private final Context context;
    private boolean adEnabled;
    private int headerCount;
    private int pageType;
    private View bannerView;
    private boolean bannerLoaded;

    /**
     * withHeader starts the list with one header row; setHeaderCount changes the count.
     */
    public SectionMapper(Context context, boolean withHeader) {
        this.context = context;
        this.headerCount = withHeader ? 1 : 0;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Adapter index of the banner row, equal to headerCount so it follows the headers directly, or
     * -1 when any condition fails; -1 never matches a real position.
     */
    private int bannerPosition() {
        return adEnabled && bannerLoaded && pageType == 0 ? headerCount : -1;
    }

    public boolean isHeader(int position) {
        return position < headerCount;
    }

    public boolean isBanner(int position) {
        return position == bannerPosition();
    }

    /**
     * Example with two headers and the banner at 2: position 3 gives 3 - 2 - 1 = 0. Headers and
     * the banner also map to numbers here, so callers check isHeader and isBanner first.
     */
    public int toDataPosition(int position) {
        int banner = bannerPosition();
        return position - headerCount - (banner != -1 && position > banner ? 1 : 0);
    }

    /**
     * Inverse of toDataPosition: data 0 with two headers and the banner at 2 gives 2, which is >=
     * 2, so it moves to 3.
     */
    public int toAdapterPosition(int dataPosition) {
        int position = dataPosition + headerCount;
        int banner = bannerPosition();
        return banner != -1 && position >= banner ? position + 1 : position;
    }

    /**
     * The banner row counts only when there is at least one data item, so an empty list holds just
     * the headers.
     */
    public int getMappedCount(int dataCount) {
        return dataCount + headerCount + (bannerPosition() != -1 && dataCount > 0 ? 1 : 0);
    }

    /**
     * The view of the banner row, inflated once.
     */
    public View createBannerView(int layoutId) {
        // Inflated without a parent and reused on every later call until release clears it.
        if (bannerView == null) {
            bannerView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        return bannerView;
    }

    /**
     * After this a banner needs a new inflate, and bannerPosition reports -1 again.
     */
    public void release() {
        bannerView = null;
        bannerLoaded = false;
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(View itemView) {
            super(itemView);
        }

        public void bind(Theme theme) {
            itemView.setBackgroundColor(theme.getBackgroundColor());
        }
    }
}
