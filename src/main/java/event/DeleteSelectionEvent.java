/*
 * Immutable event made only through create. It holds a raw List of files to delete, stored as
 * given and not copied.
 */
package event;

import java.util.List;

/** Asks to delete the selected download files. */
public class DeleteSelectionEvent {
    private final List files;

    private DeleteSelectionEvent(List files) {
        this.files = files;
    }

    public static DeleteSelectionEvent create(List files) {
        return new DeleteSelectionEvent(files);
    }

    public List getFiles() {
        return files;
    }
}
