/*
 * Re-checks each gift's installed flag against the device's installed packages, updates mismatches
 * in place, and returns only the gifts it changed.
 */
package app.wall.gift;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import com.prisario.music.activity.base.ActivityUtils;
import util.AppHolder;

public class GiftInstallStateUpdater implements GiftQuery {

    @Override
    public List<GiftEntity> query(List<GiftEntity> gifts) {
        List<GiftEntity> updated = new ArrayList<>();
        Application app = AppHolder.getInstance().getApplication();
        // Without an application context, nothing is checked and an empty list comes back.
        if (app != null) {
            for (GiftEntity gift : gifts) {
                boolean installed = ActivityUtils.isAppInstalled(app, gift.getPackageName());
                if (gift.isInstalled() != installed) {
                    gift.setInstalled(installed);
                    updated.add(gift);
                }
            }
        }
        return updated;
    }
}
