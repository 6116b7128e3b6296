/*
 * Local subtitle picker: onCreateView reads the MediaItem and calls loadData; loadInBackground
 * walks the video's folder two levels deep and the public Download folder for files with a
 * supported extension, and onDataLoaded receives that list, stores it in files and shows the
 * names. The files field ties the list to clicks, since a clicked position indexes into it. A pick
 * changes the item's subtitle path in memory, writes it to the library on the thread pool and
 * starts parsing at once.
 */
package app.dialog2;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.library.MediaLibrary;
import app.subtitle.SubtitleLoader;
import app.subtitle.SubtitleParseTask;
import concurrent.ThreadPool;

/**
 * Local subtitle pick: lists the subtitle files in the video's folder (two levels down) and in
 * Download. The picked file becomes the item's subtitle and is loaded at once.
 */
public class SubtitleSearchDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private MediaItem mediaItem;
    /**
     * Kept in the same order as the adapter's names so a clicked position maps to its File;
     * replaced only in onDataLoaded.
     */
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    public static SubtitleSearchDialog newInstance(MediaItem mediaItem) {
        SubtitleSearchDialog dialog = new SubtitleSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_subtitle_search, container, false);
        listView = view.findViewById(R.id.subtitle_search_list);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.subtitle_search_empty);
        loadData();
        return view;
    }

    @Override
    protected Object loadInBackground(Object data) {
        List<File> found = new ArrayList<>();
        // Extensions with their leading dot, compared against the suffix that collect cuts from
        // each name.
        List<String> extensions = SubtitleParseTask.supportedExtensionsWithDot(true);
        // Depth 2 covers the folder itself and two levels below: for /a/v.mp4 it scans /a, /a/x
        // and /a/x/y. A path with no parent gives null, which collect treats as nothing to scan.
        collect(new File(mediaItem.getPath()).getParentFile(), extensions, found, 2);
        // Depth 0 reads only the files directly in Download.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), extensions, found, 0);
        return found;
    }

    private void collect(File dir, List<String> extensions, List<File> found, int depth) {
        // listFiles gives null for a path that is not a readable directory; that case and a null
        // dir both end here.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // depth counts the levels still allowed below; at 0 subfolders are skipped.
                if (depth > 0) {
                    collect(child, extensions, found, depth - 1);
                }
            } else {
                String name = child.getName().toLowerCase();
                // Lower-cased first, so "Movie.SRT" matches ".srt". dot > 0 skips names with no
                // dot (-1) and names like ".srt" whose only dot is the first character.
                int dot = name.lastIndexOf('.');
                // File equality compares paths, so when the Download folder is the video's folder
                // or lies under it, its files are still listed once.
                if (dot > 0 && extensions.contains(name.substring(dot)) && !found.contains(child)) {
                    found.add(child);
                }
            }
        }
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        files.clear();
        // The list built by loadInBackground.
        files.addAll((List<File>) result);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // The empty view shows only when no file was found.
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Path and id are fixed in final locals so the pool runnable writes the values of this
        // click.
        final String path = files.get(position).getAbsolutePath();
        // Set on the in-memory item first, so the parse below sees the new path without waiting
        // for the library write.
        mediaItem.setLrcPath(path);
        final int mediaId = mediaItem.getId();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaLibrary.updateSubtitlePath(mediaId, path);
            }
        });
        // Parsing starts at once; the library update runs in parallel on the pool.
        SubtitleLoader.parseSubtitleAsync(mediaItem);
    }
}
