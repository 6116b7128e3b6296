/*
 * Base of the search rows: subclasses say whether they are songs and how they match a query.
 */
package search;

/**
 * One row of a search result: a song or a set (album or artist).
 */
public abstract class SearchItem {

    public abstract boolean isSongItem();

    /**
     * The query is trimmed and lower case.
     */
    public abstract boolean matches(String query);

    static boolean contains(String text, String query) {
        // Only the text is lowercased, so a query with capital letters never matches; null text
        // gives false.
        return text != null && text.toLowerCase().contains(query);
    }
}
