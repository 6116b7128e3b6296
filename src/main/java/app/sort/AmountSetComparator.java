/*
 * Orders media sets by song count, largest first. The set with id 1 and ties on count defer to the
 * date order, then to the default order.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * 根据歌曲数量排序（大 > 小）
 */
public class AmountSetComparator extends DurationSetComparator {

    @Override
    public String getSortKey() {
        return "amount";
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        MediaSet lhsSet = (MediaSet) lhs;
        MediaSet rhsSet = (MediaSet) rhs;

        return compareSets(lhsSet, rhsSet);
    }

    @Override
    public int compareSets(MediaSet lhsSet, MediaSet rhsSet) {
        // Id 1 is handed to the default rule through the parent so it stays in front.
        if (lhsSet.getId() == 1 || rhsSet.getId() == 1) {
            return super.compareSets(lhsSet, rhsSet);
        }

        // Subtracting lhs from rhs gives descending order. For example, lhs 3 and rhs 10 give 7,
        // so lhs sorts after.
        int amountDiff = rhsSet.getMusicCount() - lhsSet.getMusicCount();

        if (amountDiff == 0) {
            return super.compareSets(lhsSet, rhsSet);
        }

        return amountDiff;
    }
}
