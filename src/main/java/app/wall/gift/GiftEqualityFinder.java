/*
 * Returns the first gift in the list that equals the stored target under GiftEntity.equals, or
 * null when none matches or the list is empty.
 */
package app.wall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftEqualityFinder implements GiftQuery {

    private GiftEntity target;

    public GiftEqualityFinder(GiftEntity gift) {
        this.target = gift;
    }

    @Override
    public GiftEntity query(List<GiftEntity> gifts) {
        for (GiftEntity gift : gifts) {
            if (gift.equals(target)) {
                return gift;
            }
        }
        return null;
    }
}
