/*
 * Holds two MediaSet values, first and second, fixed at construction and read back through their
 * getters.
 */
package app.data;

import com.prisario.mediaplayer.entity.MediaSet;

public class MediaSetPair {

    private MediaSet first;
    private MediaSet second;

    public MediaSetPair(MediaSet first, MediaSet second) {
        this.first = first;
        this.second = second;
    }

    public MediaSet getSecond() {
        return second;
    }

    public MediaSet getFirst() {
        return first;
    }
}
