/*
 * Callbacks that LyricRequestManager.load drives in this order: onLyricRequest, then canHandle on
 * the main thread, then onLyricResult only when canHandle returned true.
 */
package app.lyric.request;

import lyric.LyricSource;

public interface LyricRequestListener {
    /**
     * Called on the main thread when the search starts.
     */
    void onLyricRequest(LyricRequest request);

    /**
     * Called on the main thread with the lyric found, of type LyricSource.TYPE_NONE when there is
     * none.
     */
    void onLyricResult(LyricRequest request, LyricSource source);

    /**
     * false drops a result that came too late, such as for a song no longer shown.
     */
    boolean canHandle(LyricRequest request);
}
