/*
 * Carries a buffering percentage as an immutable value, set at construction and returned
 * unchanged.
 */
package buffer;

/** How much of a streamed video is buffered, in percent. */
public class BufferProgressEvent {
    private final int progress;

    public BufferProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
