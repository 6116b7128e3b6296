/*
 * Marks the gift whose icon or poster path equals the key as ready, and stops scanning at the
 * first such gift.
 */
package app.wall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftSelectionMarker implements GiftQuery {

    private String key;

    public GiftSelectionMarker(String key) {
        this.key = key;
    }

    @Override
    public GiftEntity query(List<GiftEntity> gifts) {
        if (key != null) {
            for (GiftEntity gift : gifts) {
                // For each gift the icon path is checked before the poster path, so a gift
                // matching both is marked icon-ready only.
                if (key.equals(gift.getIconPath())) {
                    gift.setIconReady(true);
                    return gift;
                } else if (key.equals(gift.getPosterPath())) {
                    // A poster match is only flagged, not returned
                    gift.setPosterReady(true);
                    return null;
                }
            }
        }
        return null;
    }
}
