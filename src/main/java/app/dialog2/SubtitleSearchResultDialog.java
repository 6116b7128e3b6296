/*
 * Lists online subtitle results and downloads the one tapped. newInstance puts the request and the
 * result list into the arguments; onCreateView reads them back and builds one two-line row per
 * result in list order. A tap dismisses, shows SubtitleProgressDialog for the request and the
 * chosen SubtitleInfo, and starts SubtitleClient.download with the same pair.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.mediaplayer.subtitle.download.SubtitleClient;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

/**
 * The subtitles found online; tapping one downloads it while the progress dialog shows.
 */
public class SubtitleSearchResultDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private SubtitleRequest request;
    /**
     * Indexed by the clicked position, which works because the rows are built from it in the same
     * order.
     */
    private ArrayList<SubtitleInfo> infoList;

    public static SubtitleSearchResultDialog newInstance(SubtitleRequest request, ArrayList<SubtitleInfo> infoList) {
        SubtitleSearchResultDialog dialog = new SubtitleSearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SubtitleRequest", request);
        bundle.putParcelableArrayList("SubtitleInfoList", infoList);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        request = getArguments().getParcelable("SubtitleRequest");
        infoList = getArguments().getParcelableArrayList("SubtitleInfoList");
        View view = inflater.inflate(R.layout.dialog_subtitle_search_result, container, false);
        List<String> titles = new ArrayList<>();
        for (SubtitleInfo info : infoList) {
            // Title on the first line; the second holds the language name, two spaces and the size
            // that Formatter.formatFileSize turns from bytes into units such as kB or MB.
            titles.add(info.getTitle() + "\n" + info.getLanguageName() + "  " + Formatter.formatFileSize(activity, info.getSize()));
        }
        ListView listView = view.findViewById(R.id.subtitle_result_list);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        SubtitleInfo info = infoList.get(position);
        // The progress dialog is shown before the download call, with the same request and info
        // that the download is given.
        SubtitleProgressDialog.newInstance(request, info).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        SubtitleClient.download(request, info);
    }
}
