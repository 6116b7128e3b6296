// Stands in for com.lb.library.storage.StorageHelper (maker's library, not served): lists the mounted storage
// roots and tells listeners when a storage volume is mounted or removed.
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.StorageListener;
import util.AppHolder;

public final class StorageHelper {
    private static final List<StorageListener> listeners = new ArrayList<>();
    private static BroadcastReceiver receiver;

    private StorageHelper() {
    }

    /**
     * The primary storage first, then each other mounted volume that holds app files.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            String root = end > 0 ? path.substring(0, end) : path;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    public static void addListener(StorageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (StorageListener l : new ArrayList<>(listeners)) {
                        l.refreshInfo();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            AppHolder.getInstance().getContext().registerReceiver(receiver, filter);
        }
    }

    public static void removeListener(StorageListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AppHolder.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
