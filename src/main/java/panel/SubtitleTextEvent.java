/*
 * Immutable event carrying the text for the subtitle line, set once when it is built.
 */
package panel;

/** Text to show in the subtitle line. */
public class SubtitleTextEvent {
    private final String text;

    public SubtitleTextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
