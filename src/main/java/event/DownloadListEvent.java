/*
 * Event holding the raw list of removed download files, exactly as passed in.
 */
package event;

import java.util.List;

/** Download files that left the list. */
public class DownloadListEvent {
    private final List files;

    public DownloadListEvent(List files) {
        this.files = files;
    }

    public List getFiles() {
        return files;
    }
}
