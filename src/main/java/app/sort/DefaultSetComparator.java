/*
 * Base ordering for media sets: id 1 first, then ascending by each set's sort field. The other set
 * comparators fall back to it.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import app.compare.BaseSetComparator;

public class DefaultSetComparator extends BaseSetComparator {

    @Override
    public String getSortKey() {
        return "default";
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        MediaSet lhsSet = (MediaSet) lhs;
        MediaSet rhsSet = (MediaSet) rhs;

        return compareSets(lhsSet, rhsSet);
    }

    public int compareSets(MediaSet lhsSet, MediaSet rhsSet) {
        // The set with id 1 always comes first
        if (lhsSet.getId() == 1) {
            return -1;
        }
        if (rhsSet.getId() == 1) {
            return 1;
        }

        // The order is ascending by the sort field. For example, sorts 2 and 5 give -3, so lhs
        // comes first.
        return lhsSet.getSort() - rhsSet.getSort();
    }
}
