/*
 * Stateless static helpers for handing work to other apps or the store and for checking what is
 * installed; each method stands alone and keeps nothing between calls.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import app.media.util.AdHelper;
import media.video.hdplayer.videoplayer.R;
import util.ToastUtil;

public class ActivityUtils {

    /**
     * Opens the file with the app the system picks for its type (an APK opens the installer).
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // The file is shared through the app's FileProvider, whose authority comes from a string
        // resource. The path must lie under one of the provider's configured roots, or
        // getUriForFile throws before the try below.
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context, R.string.failed);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0: only existence matters, and a missing package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called before an in-app launch: coming back from it brings no app-open ad.
     */
    public static void prepareLaunch(Activity activity) {
        AdHelper.setAdPending(false);
    }

    public static String buildMarketUrl(String packageName) {
        // The package name is appended as-is to the store's details link.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
