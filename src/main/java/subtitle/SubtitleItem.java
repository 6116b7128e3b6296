/*
 * Cues form a doubly linked list whose walks start from getFirst, so any member stands for the
 * whole chain in isEmpty and toString, and append joins chains by linking one tail to one head.
 */
package subtitle;

/**
 * One cue, linked to the cues before and after it. Times are in milliseconds; an end time of 0
 * means the cue lasts until the next one starts.
 */
public class SubtitleItem {
    private long startTime;
    private long endTime;
    private String text;
    private SubtitleItem previous;
    private SubtitleItem next;

    public SubtitleItem(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setPrevious(SubtitleItem previous) {
        this.previous = previous;
    }

    public SubtitleItem getNext() {
        return next;
    }

    public void setNext(SubtitleItem next) {
        this.next = next;
    }

    /**
     * Walks the previous links, so the cost grows with the cue's position in the chain.
     */
    public SubtitleItem getFirst() {
        SubtitleItem item = this;
        while (item.previous != null) {
            item = item.previous;
        }
        return item;
    }

    public SubtitleItem getLast() {
        SubtitleItem item = this;
        while (item.next != null) {
            item = item.next;
        }
        return item;
    }

    /** True when no cue of the whole chain has text. */
    public boolean isEmpty() {
        for (SubtitleItem item = getFirst(); item != null; item = item.next) {
            if (item.text != null && !item.text.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends item (and the cues after it) to the chain ending at tail, and returns the new tail.
     * A null tail starts a new chain.
     */
    public static SubtitleItem append(SubtitleItem tail, SubtitleItem item) {
        // tail must be the last cue of its chain, because its old next is replaced; item's
        // previous is overwritten without unlinking item from any other chain.
        if (tail != null) {
            tail.next = item;
            item.previous = tail;
        }
        // Returns the end of item's own chain, so appending a linked run of three cues returns the
        // third.
        return item.getLast();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (SubtitleItem item = getFirst(); item != null; item = item.next) {
            // Prints from the chain's first cue even when called on a later one, one line per cue,
            // such as 1000 --> 3000 Hello.
            builder.append(item.startTime).append(" --> ").append(item.endTime).append(' ').append(item.text).append('\n');
        }
        return builder.toString();
    }
}
