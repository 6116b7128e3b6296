// Stands in for the cross-promotion wall's GiftManager (app.giftwall, not served). The wall offers no gifts:
// its list stays empty, so queries see only what they build themselves, and nothing is opened.
package app.giftwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.prisario.appwall.GiftEntity;

import app.wall.gift.GiftQuery;
import gift.GiftConfig;

public final class GiftManager {
    private static final GiftManager instance = new GiftManager();
    private final GiftLoader giftLoader = new GiftLoader();

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return instance;
    }

    public void init(Context context, GiftConfig config) {
    }

    public GiftLoader getGiftLoader() {
        return giftLoader;
    }

    public void clear() {
        giftLoader.gifts.clear();
    }

    public void openGift(GiftEntity gift) {
    }

    public static class GiftLoader {
        private final List<GiftEntity> gifts = new ArrayList<>();

        public Object find(GiftQuery query) {
            return query.query(gifts);
        }
    }
}
