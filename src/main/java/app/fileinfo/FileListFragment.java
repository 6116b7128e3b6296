/*
 * A stack of directories drives the browser. initViews pushes the volume root, opening a folder
 * pushes it, and onBackPressed pops one. Every change calls loadData: loadInBackground lists the
 * directory on top of the stack, and onDataLoaded gives the filtered, sorted entries to the
 * adapter. Tapping a folder descends into it. Tapping a video turns every video in the current
 * listing into a MediaItem and opens them as one playlist starting at the tapped file. Root
 * entries come either from plain File paths or from a granted document tree, and the rest of the
 * code treats both the same way.
 */
package app.fileinfo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.library.MediaLibrary;
import app.media.ActivityNavigator;
import app.media.util.MediaSetUtil;
import app.util.FileUtil;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * The folders and videos of one storage volume (type 0 internal, 1 SD card, 2 USB), one directory
 * at a time. A USB drive whose path cannot be read is listed through its granted document tree.
 */
public class FileListFragment extends BaseFragment {
    /**
     * Extensions are listed without a dot and in lowercase; isVideo lowercases the file's
     * extension before the lookup.
     */
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "mov", "webm", "flv", "wmv", "ts", "m4v", "mpg");

    /**
     * The last element is the directory on screen. The first is the volume root, and onBackPressed
     * never removes it.
     */
    private final List<DocumentFile> dirs = new ArrayList<>();
    private FileAdapter adapter;
    private TextView emptyView;

    /**
     * With no tree uri, initViews always takes the plain-file branch.
     */
    public static FileListFragment newPathFragment(int type, String path) {
        return newUsbFragment(type, path, null);
    }

    public static FileListFragment newUsbFragment(int type, String path, String treeUri) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("path", path);
        args.putString("uri", treeUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_list;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        String path = getArguments().getString("path");
        String uri = getArguments().getString("uri");
        // The tree uri is used only when the path cannot be read and a uri starting with
        // "content:" was given. For example, an unreadable USB path with a content tree uri is
        // browsed through the tree; an unreadable path with no uri still gets a File root.
        if (FileUtil.isAccessiblePath(path) || TextUtils.isEmpty(uri) || !uri.startsWith("content:")) {
            dirs.add(DocumentFile.fromFile(new File(path)));
        } else {
            dirs.add(DocumentFile.fromTreeUri(activity, Uri.parse(uri)));
        }
        emptyView = view.findViewById(R.id.file_list_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileAdapter(inflater);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected Object loadInBackground(Object data) {
        List<DocumentFile> entries = new ArrayList<>();
        // Folders whose names start with a dot are skipped. Files are kept only if they look like
        // videos, so a hidden video file is still listed.
        for (DocumentFile file : dirs.get(dirs.size() - 1).listFiles()) {
            if (file.isDirectory() ? !file.getName().startsWith(".") : isVideo(file)) {
                entries.add(file);
            }
        }
        // Folders first, then by name.
        Collections.sort(entries, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile lhs, DocumentFile rhs) {
                // Folders come before files whatever their names; for example, folder "Zed" sorts
                // ahead of file "a.mp4".
                if (lhs.isDirectory() != rhs.isDirectory()) {
                    return lhs.isDirectory() ? -1 : 1;
                }
                // Within each group the order is alphabetical, ignoring case.
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        return entries;
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Each load replaces the whole list. The cast relies on loadInBackground returning a List
        // of DocumentFile.
        adapter.entries = (List<DocumentFile>) result;
        adapter.notifyDataSetChanged();
        // The empty message shows only when the current directory has no listed folders or videos.
        emptyView.setVisibility(adapter.entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // The root stays on the stack. When only the root is left, false reports the press as not
        // consumed.
        if (dirs.size() > 1) {
            dirs.remove(dirs.size() - 1);
            loadData();
            return true;
        }
        return false;
    }

    private static boolean isVideo(DocumentFile file) {
        // Lowercasing with the root locale keeps matches the same on every device language, for
        // example under Turkish dotted and dotless i rules.
        return VIDEO.contains(FileUtil.getExtension(file.getName(), false).toLowerCase(Locale.ROOT));
    }

    /**
     * The library's item for the file, or a bare one (path and name) for a file it has not scanned.
     */
    private static MediaItem toMediaItem(DocumentFile file) {
        // Plain files use their path so they can match library entries. Tree documents have no
        // path, so the full content uri string serves as the key.
        String path = "file".equals(file.getUri().getScheme()) ? file.getUri().getPath() : file.getUri().toString();
        MediaItem item = MediaLibrary.findByPath(path);
        if (item == null) {
            // Files the library has never seen get just a path and a title taken from the file
            // name.
            item = new MediaItem(1);
            item.setPath(path);
            item.setTitle(FileUtil.getName(file.getName(), false));
        }
        return item;
    }

    private void open(DocumentFile file) {
        if (file.isDirectory()) {
            dirs.add(file);
            loadData();
            return;
        }
        // Folders are skipped, so the playlist holds only the videos of this directory in their
        // on-screen order.
        List<MediaItem> videos = new ArrayList<>();
        MediaItem selected = null;
        for (DocumentFile entry : adapter.entries) {
            if (!entry.isDirectory()) {
                MediaItem item = toMediaItem(entry);
                videos.add(item);
                if (entry.equals(file)) {
                    selected = item;
                }
            }
        }
        ActivityNavigator.open(activity, videos, selected);
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        private final LayoutInflater inflater;
        /**
         * Starts empty so getItemCount is 0 before the first load finishes.
         */
        private List<DocumentFile> entries = new ArrayList<>();

        FileAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(inflater.inflate(R.layout.item_file_list, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            holder.bind(entries.get(position));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        private final TextView info;
        private DocumentFile file;

        FileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_icon);
            name = itemView.findViewById(R.id.file_name);
            info = itemView.findViewById(R.id.file_info);
            // One listener is set per holder; bind swaps the file it acts on.
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        void bind(DocumentFile file) {
            this.file = file;
            name.setText(file.getName());
            icon.setImageResource(MediaSetUtil.getDefaultIconForType(file.isDirectory(), false, false));
            if (file.isDirectory()) {
                int folders = 0;
                int videos = 0;
                // Each bind lists the folder's children to count them. For example, 2 subfolders,
                // 3 mp4 files and 1 txt give folders 2 and videos 3. The empty flag is false
                // because there are 6 children.
                DocumentFile[] children = file.listFiles();
                for (DocumentFile child : children) {
                    // Hidden subfolders are counted here, although the listing itself hides them.
                    if (child.isDirectory()) {
                        folders++;
                    } else if (isVideo(child)) {
                        videos++;
                    }
                }
                info.setText(MediaSetUtil.describeFolderContents(activity, folders, videos, children.length == 0));
            } else {
                // Shows a readable size for files, because videos have no child counts.
                info.setText(android.text.format.Formatter.formatFileSize(activity, file.length()));
            }
        }

        @Override
        public void onClick(View v) {
            open(file);
        }
    }
}
