/*
 * Pairs a subtitle search request with the results found for it, so a receiver can match each list
 * to the request it answers.
 */
package event;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/** The subtitles found for a request; the list is empty when none were found. */
public class SubtitleSearchResult {
    private final SubtitleRequest request;
    /**
     * Stored as the same ArrayList that was passed in, without copying.
     */
    private final ArrayList<SubtitleInfo> infoList;

    public SubtitleSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> infoList) {
        this.request = request;
        this.infoList = infoList;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public ArrayList<SubtitleInfo> getInfoList() {
        return infoList;
    }
}
