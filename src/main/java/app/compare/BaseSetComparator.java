package app.compare;

import java.util.Comparator;

/**
 * A playlist order; getSortKey is the key the playlist sort menu stores for it.
 */
public abstract class BaseSetComparator implements Comparator {

    public abstract String getSortKey();
}
