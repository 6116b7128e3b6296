/*
 * Lists the backup files found by BackupHandler in a bottom sheet and restores the one tapped.
 * onCreateView fills two parallel lists, one label per file, and binds the labels through an
 * ArrayAdapter whose rows get the current theme. getDialogHeight sizes the sheet from the
 * adapter's row count. A tap looks up the file at the same position and restores it on a pool
 * thread behind a progress dialog.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.audio.PlaylistUpdater;
import app.language.LanguageUtil;
import app.library.MediaLibrary;
import app.media.DialogBuilder;
import player.PlayerManager;
import concurrent.ThreadPool;
import theme.ThemeManager;
import util.DensityUtil;
import util.ScreenUtils;
import util.ToastUtil;
import backup.BackupHandler;

public class RecoveryListDialog extends BaseBottomDialog implements AdapterView.OnItemClickListener {
    /**
     * backupLabels.get(i) describes backupFiles.get(i). Both are cleared and refilled together in
     * onCreateView, and onItemClick indexes the files by list position.
     */
    private final List<String> backupLabels = new ArrayList<>();
    private final List<File> backupFiles = new ArrayList<>();
    /**
     * Assigned in onCreateView. getDialogHeight reads its count, so the view must already be built
     * when that runs.
     */
    private ArrayAdapter adapter;

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // One 44 dp slot per row plus two extra, and one more pixel per row. For example, 3
        // backups give dp2px(220) + 3.
        int height =
                DensityUtil.dp2px(activity, (adapter.getCount() + 2) * 44)
                        + adapter.getCount() * 1;
        // In landscape the computed height is used only while it stays below the screen height;
        // otherwise the base height applies.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (height < ScreenUtils.getScreenHeight(activity)) {
                return height;
            }
        } else {
            // In portrait the height is capped at two thirds of the screen on phones and half on
            // tablets, e.g. 1280 px on a 1920 px phone screen. Heights under the cap fall back to
            // the base height.
            float scale = ScreenUtils.isTablet(activity) ? 4 : 3;
            int max = (int) (ScreenUtils.getScreenHeight(activity) * 2 / scale);
            if (height >= max) {
                return max;
            }
        }
        return super.getDialogHeight(configuration);
    }

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_recovery_list, null);
        TextView emptyView = contentView.findViewById(R.id.music_add_empty);
        ListView listView = contentView.findViewById(R.id.music_add_listview);
        // The adapter wraps backupLabels itself, so refilling that list and calling
        // notifyDataSetChanged refreshes the rows.
        listView.setAdapter(adapter = new ArrayAdapter(
                activity,
                R.layout.dialog_music_add_item,
                backupLabels) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View convertedView = super.getView(position, convertView, parent);
                ThemeManager.getInstance()
                        .applyTheme(convertedView, RecoveryListDialog.this);
                return convertedView;
            }
        });
        listView.setOnItemClickListener(this);
        List<File> files = BackupHandler.listBackupFiles(activity);
        backupFiles.clear();
        backupFiles.addAll(files);
        backupLabels.clear();
        String prefix = ((BaseActivity) activity).getString(R.string.list_backup) + " - ";
        String pattern = ((BaseActivity) activity).getString(R.string.time_format);
        // Each label joins the list_backup text, a dash, and the file's last-modified time
        // formatted with the time_format pattern in the app's locale.
        DateFormat formatter = new SimpleDateFormat(pattern, LanguageUtil.getLocale());
        for (File f : files) {
            String label = prefix + formatter.format(new Date(f.lastModified()));
            backupLabels.add(label);
        }
        adapter.notifyDataSetChanged();
        listView.setEmptyView(emptyView);

        return contentView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dismiss();
        // The position maps straight into backupFiles because the labels were built in the same
        // order.
        final File backupFile = backupFiles.get(position);
        DialogBuilder.showProgress(activity, ((BaseActivity) activity).getString(R.string.list_recovering));
        // The restore runs on the pool thread behind a progress dialog. The list refresh happens
        // only on success, while closing the progress and the result toast follow either way.
        ThreadPool.getExecutor()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                boolean result = BackupHandler.restore(activity, backupFile);
                                if (result) {
                                    // 需要更新播放列表
                                    PlayerManager.getInstance()
                                            .updateItems(
                                                    0,
                                                    MediaLibrary.queryMediaItems(
                                                            0,
                                                            new MediaSet(-1),
                                                            false),
                                                    new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                                                        @Override
                                                        public void update(MediaItem item, MediaItem newItem) {
                                                            // Copies the freshly queried item's data into the
                                                            // object the player already holds, so that instance
                                                            // is updated in place.
                                                            item.copyFrom(newItem);
                                                        }
                                                    });
                                    AudioController.getInstance().notifyMusicListChanged();
                                }
                                DialogBuilder.dismissProgress();
                                ToastUtil.show(
                                        activity,
                                        result
                                                ? R.string.list_recovery_succeed
                                                : R.string.list_recovery_failed);
                            }
                        });
    }
}
