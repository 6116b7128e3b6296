/*
 * Finds the gift for an id or, failing that, for a package name, and creates a placeholder entity
 * when neither matches; it always refreshes the result's installed flag before returning it.
 */
package app.wall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import com.prisario.music.activity.base.ActivityUtils;
import util.AppHolder;

public class GiftResolver implements GiftQuery {

    private final String giftId;
    private final String packageName;

    public GiftResolver(String giftId, String packageName) {
        this.giftId = giftId;
        this.packageName = packageName;
    }

    @Override
    public GiftEntity query(List<GiftEntity> gifts) {
        GiftEntity target = null;
        // An id match wins over a package match; a null id skips straight to the package search.
        if (giftId != null) {
            for (GiftEntity gift : gifts) {
                if (giftId.equals(gift.getId())) {
                    target = gift;
                    break;
                }
            }
        }
        if (target == null) {
            for (GiftEntity gift : gifts) {
                if (packageName.equals(gift.getPackageName())) {
                    target = gift;
                    break;
                }
            }
        }
        // The placeholder gets order -10, an empty title and details, and a market link built from
        // the package name; it is not added to the list.
        if (target == null) {
            // No known gift matches: build a placeholder for the package
            target = new GiftEntity();
            target.setPackageName(packageName);
            target.setOrder(-10);
            target.setTitle("");
            target.setDetails("");
            target.setMarketUrl(ActivityUtils.buildMarketUrl(packageName));
        }
        target.setInstalled(ActivityUtils.isAppInstalled(AppHolder.getInstance().getApplication(), target.getPackageName()));
        return target;
    }
}
