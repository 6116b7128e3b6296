/*
 * Pins a home-screen shortcut for a MediaSet. addToHomeScreen checks the shortcut permission
 * first: depending on its state it either asks ImageLoader for an icon a fifth of the screen wide,
 * or shows a dialog that leads to the permission settings. createShortcut builds the pinned
 * shortcut from a bitmap, falling back to the set's built-in icon drawn on a plain background, and
 * opens the set through ActivityShortcutLauncher with the set stored as JSON.
 */
package app.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityShortcutLauncher;

import db.AlertDialogBuilder;

import permission.PermissionChecker;
import h9.PermissionResult;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;
import app.media.DialogBuilder;

import x8.MediaSetImageKey;

import image.ImageLoader;

import util.AppConfig;
import app.util.FileUtil;
import util.ScreenUtils;
import util.ToastUtil;

public abstract class ShortcutUtil {
    public static void addToHomeScreen(Activity context, MediaSet mediaSet) {
        if (AppConfig.debug) {
            Log.e("ShortcutUtil", "addToHomeScreen:" + mediaSet.getName());
        }
        PermissionChecker checker = PermissionChecker.getInstance();
        final PermissionResult permissionResult = checker.check(context, 16);
        // The dialog is shown when the state is 1, or when it is 2 and the show-prompt setting is
        // still on; every other state goes straight to loading the icon.
        if (permissionResult.getState() != 1 && (permissionResult.getState() != 2 || !AppSettings.getInstance().isShowShortcutPermission())) {
            // Example: a 1080 pixel wide screen gives a 216 pixel icon.
            final int size = ScreenUtils.getScreenWidth(context) / 5;
            MediaSetImageKey key = new MediaSetImageKey(mediaSet);
            ImageLoader.loadShortcutIcon(context.getApplicationContext(), key, mediaSet, size);
            return;
        }
        showPermissionDialog(context, checker, permissionResult);
    }

    public static void createShortcut(Context context, MediaSet mediaSet, Bitmap bitmap) {
        // With no bitmap the set's icon resource is drawn instead; if that also fails the user
        // gets a failure toast and nothing is pinned.
        if (bitmap == null) {
            int size = ScreenUtils.getScreenWidth(context) / 5;
            int iconRes = MediaSetUtil.getSetIcon(mediaSet.getId());
            bitmap = createIconBitmap(context, iconRes, size);
        }
        if (bitmap == null) {
            ToastUtil.show(context, R.string.failed);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_type", "music_set");
        intent.putExtra("extra_data", MediaSetUtil.setToJson(mediaSet));
        try {
            // For set id -6 the label is the name passed through FileUtil.getName; every other set
            // uses its name as is.
            String label = mediaSet.getId() == -6 ? FileUtil.getName(mediaSet.getName(), true) : mediaSet.getName();
            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            // The id joins "music_set", the set id, name and description, so the same set gives
            // the same id and a renamed set gives a new one.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "music_set" + mediaSet.getId() + mediaSet.getName() + mediaSet.getDescription()).setIcon(icon).setShortLabel(label).setIntent(intent).build();
            // false means the launcher did not accept the pin request, which shows the failure
            // toast.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
                ToastUtil.show(context, R.string.failed);
            }
        } catch (Exception ex) {
            // Exceptions while building or requesting the shortcut are only logged; no toast is
            // shown.
            AppConfig.log("ShortcutUtil", ex);
        }
    }

    private static Bitmap createIconBitmap(Context context, int resId, int size) {
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha channel, so the canvas is filled with a fixed colour before the
            // icon is drawn over it.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable icon = AppCompatResources.getDrawable(context, resId);
            icon.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(-14342875);
            icon.draw(canvas);
        } catch (Exception | OutOfMemoryError ex) {
            AppConfig.log("ShortcutUtil", ex);
        }
        return bitmap;
    }

    private static void showPermissionDialog(Activity context, PermissionChecker checker, PermissionResult result) {
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(context);
        params.title = context.getString(R.string.permission_title);
        params.message = context.getString(R.string.permission_shortcut, result.getLabel());
        params.positiveText = context.getString(R.string.permission_open);
        params.negativeText = context.getString(R.string.cancel);
        // Turning the show-prompt setting off means a later call in permission state 2 goes
        // straight to loading the icon.
        params.positiveListener = (dialog, which) -> {
            checker.openPermissionSettings(context, result);
            AppSettings.getInstance().setShowShortcutPermission(false);
            AlertDialogBuilder.dismissAll();
        };
        AlertDialogBuilder.show(context, params);
    }
}
