/*
 * Orders media sets by date, newest first. The set with id 1 keeps its front place, and equal
 * dates fall back to the sort field.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class DurationSetComparator extends DefaultSetComparator {

    @Override
    public String getSortKey() {
        return "date";
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        MediaSet lhsSet = (MediaSet) lhs;
        MediaSet rhsSet = (MediaSet) rhs;

        return compareSets(lhsSet, rhsSet);
    }

    @Override
    public int compareSets(MediaSet lhsSet, MediaSet rhsSet) {
        if (lhsSet.getId() == 1 || rhsSet.getId() == 1) {
            return super.compareSets(lhsSet, rhsSet);
        }

        // The long difference is reduced to ±1 instead of being cast to int, because a cast of a
        // large gap could flip its sign. Newer rhs gives 1, so newer sets come first.
        long l = rhsSet.getDate() - lhsSet.getDate();
        if (l > 0) {
            return 1;
        }
        if (l < 0) {
            return -1;
        }
        return super.compareSets(lhsSet, rhsSet);
    }
}
