/*
 * Takes any cue of a linked chain, collects the whole chain, sorts it by start time and relinks it
 * in that order, keeping the first cue. findCue then walks forward from that first cue and stops
 * at the first cue that starts after the time it looks up.
 */
package subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A parsed subtitle file: its path and its cues, sorted by start time.
 */
public class SubtitleData {
    private final String path;
    private final SubtitleItem first;

    /** item may be any cue of the chain; the cues are relinked in start order. */
    public SubtitleData(String path, SubtitleItem item) {
        this.path = path;
        List<SubtitleItem> items = new ArrayList<>();
        for (SubtitleItem cue = item.getFirst(); cue != null; cue = cue.getNext()) {
            items.add(cue);
        }
        // Collections.sort is stable, so cues with equal start times keep their chain order.
        Collections.sort(items, new Comparator<SubtitleItem>() {
            @Override
            public int compare(SubtitleItem a, SubtitleItem b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        SubtitleItem tail = null;
        for (SubtitleItem cue : items) {
            // Old links are cleared before append, because its getLast would otherwise follow a
            // stale next and return the wrong tail.
            cue.setPrevious(null);
            cue.setNext(null);
            tail = SubtitleItem.append(tail, cue);
        }
        first = items.get(0);
    }

    public String getPath() {
        return path;
    }

    /**
     * The cue with text shown at position (ms). offset (ms) delays the subtitle: with 1000 a cue
     * starting at 5 s shows at 6 s. Returns null between cues.
     */
    public SubtitleItem findCue(long position, int offset) {
        long time = position - offset;
        for (SubtitleItem cue = first; cue != null && cue.getStartTime() <= time; cue = cue.getNext()) {
            // A cue with end 0 lasts until the next start: with cues at 2000 (end 0) and 5000, a
            // time of 4000 returns the first. Blank cues are skipped and the walk goes on.
            if ((cue.getEndTime() > time || (cue.getEndTime() == 0 && (cue.getNext() == null || cue.getNext().getStartTime() > time))) && cue.getText() != null && !cue.getText().trim().isEmpty()) {
                return cue;
            }
        }
        return null;
    }
}
