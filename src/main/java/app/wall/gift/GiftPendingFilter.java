/*
 * Selects gifts that are not installed, have a poster path whose poster is not yet ready, and sit
 * at or after the reference gift's order.
 */
package app.wall.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftPendingFilter implements GiftQuery {

    private GiftEntity reference;
    private boolean strict;

    public GiftPendingFilter(GiftEntity gift, boolean strict) {
        this.reference = gift;
        this.strict = strict;
    }

    @Override
    public List<GiftEntity> query(List<GiftEntity> gifts) {
        List<GiftEntity> matches = new ArrayList<>();
        // A null reference gift yields an empty list.
        if (reference == null) {
            return matches;
        }
        boolean noStrict = this.strict;
        // Strict keeps equal orders; otherwise the bound moves up by one, so a reference order of
        // 5 admits orders 6 and above.
        int minOrder = reference.getOrder();
        if (!noStrict) {
            minOrder++;
        }
        for (GiftEntity gift : gifts) {
            if (!gift.isInstalled() && gift.getOrder() >= minOrder && gift.getPosterPath() != null && !gift.isPosterReady()) {
                matches.add(gift);
            }
        }
        return matches;
    }
}
