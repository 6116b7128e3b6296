/*
 * Immutable record of one download outcome, holding the request that asked for it, the
 * SubtitleInfo it concerns and the saved file's path, all set in the constructor and only read
 * afterwards.
 */
package subtitleevent;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

/** A subtitle download finished; the path is null when it failed. */
public class SubtitleDownloadResult {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final String path;

    public SubtitleDownloadResult(SubtitleRequest request, SubtitleInfo info, String path) {
        this.request = request;
        this.info = info;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public SubtitleInfo getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }
}
