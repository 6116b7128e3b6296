/*
 * Orders media sets by name ascending. The set with id 1 stays first, and equal names fall back to
 * the sort field.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class NameSetComparator extends DefaultSetComparator {
    @Override
    public String getSortKey() {
        return "name";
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
        // String.compareTo compares UTF-16 code units, so it is case-sensitive: "B" sorts before
        // "a".
        int i = lhsSet.getName().compareTo(rhsSet.getName());
        if (i == 0) {
            return super.compareSets(lhsSet, rhsSet);
        }
        return i;
    }
}
