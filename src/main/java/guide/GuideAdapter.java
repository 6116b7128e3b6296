/*
 * RecyclerView adapter for the onboarding pager, starting with three text-and-image pages.
 * addAdPage appends a fourth entry once, after which getItemViewType renders position 2 as an ad
 * layout and the duplicated last page shifts to position 3. Button and close taps call back into
 * the hosting GuideActivity to advance. Each page holder listens weakly to its native-ad container
 * and reshapes its margins when an ad appears or disappears.
 */
package guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.GuideActivity;
import com.prisario.video.view.PagerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import util.StatusBarUtil;

public class GuideAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final List pages = new ArrayList();

    /**
     * The activity passed in must be a GuideActivity, because the click handlers cast it to
     * advance pages.
     */
    public GuideAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        List list = this.pages;
        list.add(new GuidePage(R.string.video_guide_page_text1, R.drawable.guide_page_image1, new int[]{0xFF86C5FF, 0xFFFFFFFF}));
        List list2 = this.pages;
        list2.add(new GuidePage(R.string.video_guide_page_text2, R.drawable.guide_page_image2, new int[]{0xFF86C5FF, 0xFFFFFFFF}));
        List list3 = this.pages;
        list3.add(new GuidePage(R.string.video_guide_page_text3, R.drawable.guide_page_image3, new int[]{0xFF86C5FF, 0xFFFFFFFF}));
    }

    public void addAdPage() {
        // The size check allows only one insertion, so repeated calls add no further pages.
        if (getItemCount() == 3) {
            // A copy of page 3 is appended while the insert is reported at 2: position 2 then
            // renders as the ad and position 3 shows page 3's content.
            this.pages.add(new GuidePage(R.string.video_guide_page_text3, R.drawable.guide_page_image3, new int[]{0xFF86C5FF, 0xFFFFFFFF}));
            notifyItemInserted(2);
        }
    }

    public void notifyStateChanged() {
        // The payload is not read by onBindViewHolder, so this rebinds every page in full.
        notifyItemRangeChanged(0, getItemCount(), "state");
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ad type exists only at position 2 and only when four items are present; every other
        // position is a normal page.
        if (!(getItemCount() == 4 && position == 2)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders get no per-position binding; their content is set up in their constructor.
        if (viewHolder instanceof GuidePageHolder) {
            ((GuidePageHolder) viewHolder).bind(position, (GuidePage) this.pages.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new GuideAdHolder(this.inflater.inflate(R.layout.activity_guide_admob_item, viewGroup, false));
        }
        return new GuidePageHolder(this.inflater.inflate(R.layout.activity_guide_item, viewGroup, false));
    }

    private class GuideAdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public GuideAdHolder(View view) {
            super(view);
            view.findViewById(R.id.close).setOnClickListener(this);
            // Pads the ad layout's status-bar view so content clears the system status bar.
            StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.statusBar));
        }

        @Override
        public void onClick(View view) {
            ((GuideActivity) GuideAdapter.this.activity).goNextPage();
        }
    }

    private class GuidePageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final NativeAdsContainer adsContainer;
        private final View content;
        private final View contentItem;
        private final ImageView image;
        private final PagerIndicator indicator;
        private final TextView startButton;
        private final TextView title;

        public GuidePageHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.indicator = (PagerIndicator) view.findViewById(R.id.pager_indicator);
            TextView textView = (TextView) view.findViewById(R.id.start_btn);
            this.startButton = textView;
            textView.setOnClickListener(this);
            this.contentItem = view.findViewById(R.id.pager_content);
            this.content = view.findViewById(R.id.pager_content_item);
            NativeAdsContainer nativeAdsContainer = (NativeAdsContainer) view.findViewById(R.id.native_ads_container);
            this.adsContainer = nativeAdsContainer;
            // The container keeps only a weak link to this holder, so a listener that outlives the
            // holder does not keep it in memory.
            nativeAdsContainer.setOnNativeViewChangedListener(new WeakAdListener(this));
        }

        public void bind(int position, GuidePage guidePage) {
            this.title.setText(guidePage.titleRes);
            this.image.setImageResource(guidePage.imageRes);
            // The indicator always shows three dots; position 3 (after an ad) is clamped to 2, so
            // the last dot stays lit and the button reads "start".
            this.indicator.setDotCount(3);
            PagerIndicator pagerIndicator = this.indicator;
            if (position >= 3) {
                position = 2;
            }
            pagerIndicator.setCurrentPosition(position);
            this.startButton.setText((position == 0 || position == 1) ? R.string.guide_next : R.string.guide_start);
        }

        @Override
        public void onClick(View view) {
            ((GuideActivity) GuideAdapter.this.activity).goNextPage();
        }

        public void updateAdLayout(NativeAdView nativeAdView) {
            // A null view means no ad is shown, which restores the larger bottom margin and the
            // content padding.
            boolean hasAd = nativeAdView != null;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.contentItem.getLayoutParams();
            marginLayoutParams.bottomMargin = GuideAdapter.this.activity.getResources().getDimensionPixelSize(hasAd ? R.dimen.h_dp600_18 : R.dimen.h_dp600_48);
            this.contentItem.setLayoutParams(marginLayoutParams);
            View view = this.content;
            int dimensionPixelSize = hasAd ? 0 : GuideAdapter.this.activity.getResources().getDimensionPixelSize(R.dimen.h_dp600_8);
            view.setPadding(0, 0, 0, dimensionPixelSize);
            // A translucent dark backdrop appears behind the container only while an ad is shown.
            this.adsContainer.setBackgroundColor(hasAd ? 0x26000000 : 0);
        }
    }

    /**
     * Static, so it holds no hidden reference to the adapter; once the holder has been collected,
     * notifications are dropped.
     */
    public static class WeakAdListener implements NativeAdsContainer.OnNativeViewChangedListener {
        private final WeakReference holder;

        public WeakAdListener(GuidePageHolder guidePageHolder) {
            this.holder = new WeakReference(guidePageHolder);
        }

        @Override
        public void onNativeViewChanged(NativeAdView nativeAdView) {
            GuidePageHolder guidePageHolder = (GuidePageHolder) this.holder.get();
            if (guidePageHolder != null) {
                guidePageHolder.updateAdLayout(nativeAdView);
            }
        }
    }

    /**
     * An inner class, so each page also holds a reference to its adapter; the colors array is
     * stored with the page.
     */
    public class GuidePage {
        int imageRes;
        int[] colors;
        int titleRes;

        public GuidePage(int titleRes, int imageRes, int[] colors) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
            this.colors = colors;
        }
    }
}
