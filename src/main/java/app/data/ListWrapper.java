/*
 * Wraps a raw List from create; getItems returns the same reference that was passed in.
 */
package app.data;

import java.util.List;

public class ListWrapper {
    private List items;

    private ListWrapper(List items) {
        this.items = items;
    }

    public static ListWrapper create(List items) {
        return new ListWrapper(items);
    }

    public List getItems() {
        return items;
    }
}
