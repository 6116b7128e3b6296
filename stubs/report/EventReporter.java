// Stands in for the analytics library's EventReporter (report, not served): reports a loaded list for a media
// set. Analytics log nothing here.
package report;

import java.util.List;

public final class EventReporter {

    private EventReporter() {
    }

    public static EventReporter create(int mediaType, int setId) {
        return new EventReporter();
    }

    public void report(List<?> items) {
    }
}
