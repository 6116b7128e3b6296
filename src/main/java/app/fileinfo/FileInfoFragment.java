/*
 * Shows used and total space for primary storage, a second storage volume and a removable volume,
 * and opens a file list for whichever row the user taps. loadInBackground builds the ordered path
 * list and records sdcardPath and storageStats. onDataLoaded turns that list into row text and
 * visibility, and onClick reads the same list by index. USB attach and detach callbacks and
 * StorageHelper refreshes set pendingState and start reloads. pendingState decides both whether
 * the removable path joins the list and whether its row reacts to clicks.
 */
package app.fileinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog2.UsbPermissionDialog;
import app.media.StorageInfo;
import app.media.VideoPreferences;
import app.storage.StorageListener;
import theme.ThemeManager;
import app.usb.UsbMonitor;
import app.util.FileUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import media.video.hdplayer.videoplayer.R;

public class FileInfoFragment extends BaseFragment implements View.OnClickListener, StorageListener, UsbMonitor.UsbListener {

    private TextView tvStorageSize;
    private ConstraintLayout layoutSdcard;
    private TextView tvSdcardSize;
    private ConstraintLayout layoutUsb;
    private TextView tvUsbSize;
    private TextView tvUsb;
    /**
     * Removable volume path from the last load, cleared on detach; it drives the USB row, not
     * layoutSdcard.
     */
    private String sdcardPath = "";
    private boolean hasSdcardPath;
    /**
     * Filled for sdcardPath on each load; onDataLoaded shows the formatted stats only when entries
     * 0 and 1 are both nonzero, and otherwise shows the volume's folder name.
     */
    private long[] storageStats;
    /**
     * -1 before any event, 1 after an attach, 3 after a detach, and 2 once a load has put
     * sdcardPath in the list. State 3 survives later loads until the next attach, and the USB row
     * opens only in state 2.
     */
    private int pendingState = -1;
    private int sdcardIndex = -1;
    /**
     * Index 0 is primary storage and index 1 feeds the second-storage row; the removable path,
     * when listed, is appended last.
     */
    private List storagePaths = new ArrayList();

    public static FileInfoFragment newInstance() {
        return new FileInfoFragment();
    }

    private String getTotalSize(Context context, String path) {
        // new StatFs throws IllegalArgumentException for a path it cannot stat, so callers must
        // pass a mounted path.
        StatFs statFs = new StatFs(path);
        // Both factors are widened to long before multiplying: 15,000,000 blocks of 4096 bytes is
        // 61,440,000,000 bytes, beyond int range.
        return Formatter.formatFileSize(context, (long) statFs.getBlockCount() * (long) statFs.getBlockSize());
    }

    private String getUsedSize(Context context, String path) {
        StatFs statFs = new StatFs(path);
        // Used space counts every block not available to apps, so blocks the filesystem reserves
        // show as used.
        return Formatter.formatFileSize(context, ((long) statFs.getBlockCount() - (long) statFs.getAvailableBlocks()) * (long) statFs.getBlockSize());
    }

    @Override
    public void onUsbDetached() {
        // State 3 keeps the USB row hidden and its clicks ignored until the next attach; clearing
        // the saved tree URI means access is asked for again unless the path is directly readable.
        pendingState = 3;
        sdcardPath = "";
        VideoPreferences.getInstance().setUsbUri("");
        loadData();
    }

    @Override
    public void onUsbAttached() {
        pendingState = 1;
        // The first load runs at once with state 1 so the new path is listed; the paths are read
        // again after 2000 ms, and any load that reaches the end of loadInBackground moves the
        // state to 2.
        loadData(1);
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 2000L);
    }

    @Override
    public void refreshInfo() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_info;
    }

    @Override
    protected Object loadInBackground(Object obj) {
        // Removing sdcardPath and adding it back in the branches below places it last, whatever
        // its position in the list returned here.
        List storagePaths2 = FileUtil.getStoragePaths(activity);
        sdcardPath = StorageInfo.getSdcardPath(activity, true);
        storageStats = StorageInfo.getSdcardStorage(activity, true);
        if (storagePaths2.contains(sdcardPath)) {
            storagePaths2.remove(sdcardPath);
        }
        hasSdcardPath = !TextUtils.isEmpty(sdcardPath);
        // State 1 lists the path even when it is empty; a non-null obj returns before the state
        // advances, so it stays at 1.
        if (pendingState == 1) {
            storagePaths2.add(sdcardPath);
            if (obj != null) {
                return storagePaths2;
            }
        } else if (!hasSdcardPath || pendingState == 3) {
            return storagePaths2;
        } else {
            storagePaths2.add(sdcardPath);
        }
        // Reached only after sdcardPath was appended, which is what makes the USB row clickable.
        pendingState = 2;
        return storagePaths2;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.layout_file_storage).setOnClickListener(this);
        layoutSdcard = (ConstraintLayout) rootView.findViewById(R.id.layout_file_sdcard);
        // Both extra rows start hidden, and only onDataLoaded makes them visible.
        layoutSdcard.setVisibility(View.GONE);
        layoutSdcard.setOnClickListener(this);
        tvStorageSize = (TextView) rootView.findViewById(R.id.tv_file_storage_size);
        tvSdcardSize = (TextView) rootView.findViewById(R.id.tv_file_sdcard_size);
        layoutUsb = (ConstraintLayout) rootView.findViewById(R.id.layout_file_usb);
        layoutUsb.setVisibility(View.GONE);
        layoutUsb.setOnClickListener(this);
        tvUsbSize = (TextView) rootView.findViewById(R.id.tv_file_usb_size);
        tvUsb = (TextView) rootView.findViewById(R.id.tv_file_usb);
        loadData();
        UsbMonitor.register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        StorageHelper.addListener(this);
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        storagePaths = (List) obj2;
        int size = ListUtils.size(storagePaths);
        // Entry 0 fills the storage row, the entry equal to sdcardPath fills the USB row, and any
        // other entry shows the second row, whose text is always taken from index 1.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                tvStorageSize.setText(getUsedSize(activity, (String) storagePaths.get(0)) + " / " + getTotalSize(activity, (String) storagePaths.get(0)));
            } else if (TextUtils.equals((CharSequence) storagePaths.get(i), sdcardPath)) {
                sdcardIndex = i;
                layoutUsb.setVisibility(View.VISIBLE);
                // If either entry is 0, the row shows the volume's folder name instead of sizes.
                if (storageStats[0] == 0 || storageStats[1] == 0) {
                    tvUsbSize.setText(new File(sdcardPath).getName());
                } else {
                    tvUsbSize.setText(StorageInfo.formatStats(activity, storageStats));
                }
                String string = getResources().getString(R.string.file_manage_sdcard);
                // Example: paths [internal, second, removable] give size 3, so the label gets a
                // trailing "1"; with only [internal, removable] it stays plain.
                if (size > 2) {
                    string = string + "1";
                }
                tvUsb.setText(string);
            } else {
                layoutSdcard.setVisibility(View.VISIBLE);
                tvSdcardSize.setText(getUsedSize(activity, (String) storagePaths.get(1)) + " / " + getTotalSize(activity, (String) storagePaths.get(1)));
            }
        }
        // Also hides a row the loop just filled, for example when state 1 appended an empty path.
        if (pendingState == 3 || TextUtils.isEmpty(sdcardPath)) {
            layoutUsb.setVisibility(View.GONE);
        }
        super.onDataLoaded(obj, obj2);
    }

    @Override
    public boolean isAsyncLoad() {
        return super.isAsyncLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String name;
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 is handled, and a null intent or a null URI does nothing.
        if (requestCode == 42) {
            Uri data2 = data != null ? data.getData() : null;
            if (data2 != null) {
                // Flags 3 combine the read (1) and write (2) URI grants, and the persistable grant
                // keeps tree access across restarts; a failure is only logged, so the check below
                // still runs.
                try {
                    ((BaseActivity) activity).grantUriPermission(((BaseActivity) activity).getPackageName(), data2, 3);
                    ((BaseActivity) activity).getContentResolver().takePersistableUriPermission(data2, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picked tree must be the volume root, whose URI ends with the encoded ':' separator
                String fileName = new File(sdcardPath).getName();
                if (!TextUtils.isEmpty(fileName)) {
                    name = fileName + "%3A";
                } else {
                    name = "%3A";
                }
                // Example: with sdcardPath "/storage/ABCD-1234" the URI must end in
                // "ABCD-1234%3A"; any other pick is neither saved nor opened.
                if (data2.toString().endsWith(name)) {
                    VideoPreferences.getInstance().setUsbUri(data2.toString());
                    ((ActivityFile) activity).openFragment(FileListFragment.newUsbFragment(2, sdcardPath, VideoPreferences.getInstance().getUsbUri()), true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each row opens the list at its own index: 0 for storage, 1 for the second volume.
            case R.id.layout_file_sdcard:
                ((ActivityFile) activity).openFragment(FileListFragment.newPathFragment(1, (String) storagePaths.get(1)), true);
                return;
            case R.id.layout_file_storage:
                ((ActivityFile) activity).openFragment(FileListFragment.newPathFragment(0, (String) storagePaths.get(0)), true);
                return;
            case R.id.layout_file_usb:
                // Clicks in states -1, 1 or 3 are ignored. Direct file access or a saved tree URI
                // opens the list, and otherwise the permission dialog is shown.
                if (pendingState == 2) {
                    if (FileUtil.isAccessiblePath(sdcardPath) || !TextUtils.isEmpty(VideoPreferences.getInstance().getUsbUri())) {
                        ((ActivityFile) activity).openFragment(FileListFragment.newUsbFragment(2, sdcardPath, VideoPreferences.getInstance().getUsbUri()), true);
                        return;
                    } else {
                        UsbPermissionDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in initViews.
        StorageHelper.removeListener(this);
        UsbMonitor.unregister(this);
        super.onDestroyView();
    }
}
