/*
 * Sends the user to a screen where the app can be allowed to draw over other apps, choosing that
 * screen by platform level and by ROM. openOverlayPermissionSettings is the entry point. When
 * VersionUtils.isSupported() holds, it uses the standard overlay settings action. Otherwise it
 * probes Build.MANUFACTURER and getprop values through the is...Device checks and calls the
 * matching open... method. Each route that finds a target screen ends in startSettingsActivity,
 * whose boolean goes straight back to the caller. checkOverlayPermission reports whether the grant
 * is held, and two static fields keep process-wide state for callers.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.dialog3.FloatWindowDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.FileIoUtils;
import util.VersionUtils;

public abstract class OverlayPermissionHelper {

    /**
     * Reads ro.build.version.emui and parses the text after the first underscore as a double, so a
     * value of "X_4.1" gives 4.1. With no underscore, indexOf returns -1 and the whole string is
     * parsed. Any exception, including the NullPointerException from a null property or a
     * non-numeric value, falls back to 4.0.
     */
    private static double getEmuiVersion() {
        double version = 4.0;
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version1 = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Drops the first character of ro.miui.ui.version.name and parses the rest as an int, so "V8"
     * gives 8. A null property gives -1. An empty value or a non-numeric remainder throws inside
     * the try and also gives -1.
     */
    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                String versionNumberString = version.substring(1);
                int versionNumber = Integer.parseInt(versionNumberString);
                return versionNumber;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Runs the getprop shell command and returns only the first line it prints. An IOException
     * yields null, and readLine also yields null when nothing is printed. Callers therefore test
     * with TextUtils.isEmpty, which covers both null and an empty line.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The reader is closed on both the success path and the IOException path.
            FileIoUtils.closeQuietly(input);
        }
        return line;
    }

    /**
     * Targets the Settings app's overlay activity by explicit class name; only the isQikuDevice
     * branch uses it.
     */
    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        final String ACTION_NAME = "com.android.settings.Settings$OverlaySettingsActivity";
        intent.setClassName("com.android.settings", ACTION_NAME);
        return startSettingsActivity(context, intent);
    }

    /**
     * Chooses the system manager screen by the parsed version. A value of exactly 3.1 or 4.0 gets
     * the add-view monitor activity; 4.0 is also what getEmuiVersion returns when the property
     * can't be read. Any other value gets the notification management activity.
     */
    private static boolean openHuaweiPermission(Context context) {
        try {
            Intent intent = new Intent();
            if ((getEmuiVersion() == 3.1)||(getEmuiVersion() == 4.0)){
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
            } else {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            }
            return startSettingsActivity(context, intent);
        } catch (SecurityException e) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            return startSettingsActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
            return startSettingsActivity(context, intent);
        }
    }

    /**
     * Opens the app security screen and passes this app's package name as an extra, so that screen
     * can open on this app.
     */
    private static boolean openMeizuPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startSettingsActivity(context, intent);
    }

    /**
     * Only versions 5 through 8 have a target. 5 uses the standard app details screen, 6 and 7 the
     * permission editor activity, and 8 the other editor class. Any other value, including -1 from
     * an unreadable property, returns false without launching anything.
     */
    private static boolean openMiuiPermissionByVersion(Context context) {
        int version = getMiuiVersion();
        if (version == 5) {
            return openAppDetails(context);
        } else if (version == 6) {
            return openMiuiEditor(context);
        } else if (version == 7) {
            return openMiuiEditorV7(context);
        } else if (version == 8) {
            return openMiuiEditorV8(context);
        }
        return false;
    }

    private static boolean openAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startSettingsActivity(context, intent);
    }

    private static boolean openMiuiEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname",context.getPackageName());
        return startSettingsActivity(context, intent);
    }

    private static boolean openMiuiEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname",context.getPackageName());
        return startSettingsActivity(context, intent);

    }

    private static boolean openMiuiEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname",context.getPackageName());
        return startSettingsActivity(context, intent);
    }

    /**
     * Opens the floating-window list in the security center, with this app's package name as an
     * extra.
     */
    private static boolean openColorOsPermission(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName",context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startSettingsActivity(context, intent);
    }

    /**
     * The ROM checks run in a fixed order: isHuaweiDevice, isMiuiDevice, isQikuDevice,
     * isMeizuDevice, then isOppoDevice. The first match decides the screen. Each getprop-based
     * check starts a shell process, so a device matched late has spawned several. Returns false
     * when nothing matches.
     */
    public static  boolean openOverlayPermissionSettings(Context context) {
        if (VersionUtils.isSupported()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The package: URI makes the system screen open on this app rather than on the
                    // list of all apps.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
            return startSettingsActivity(context,intent);
        }
        if (isHuaweiDevice()) return openHuaweiPermission(context);

        if(isMiuiDevice()) return openMiuiPermissionByVersion(context);

            if(isQikuDevice()) return openOverlaySettings(context);

                if (isMeizuDevice()) return openMeizuPermission(context);

                    if (isOppoDevice()) return openColorOsPermission(context);

        return false;
    }

    private static boolean isQikuDevice() {
        // String.contains is case-sensitive, so only the exact casing QiKU matches here. The
        // HUAWEI check below works the same way.
        return Build.MANUFACTURER.contains("QiKU");
    }

    /**
     * Holds the result of the latest checkOverlayPermission call.
     */
    private static boolean overlayGranted;

    public static boolean checkOverlayPermission(Context context) {
        // Below API 23 (M) overlays need no runtime grant, so the result is true without asking
        // Settings. From M on, Settings.canDrawOverlays decides.
        overlayGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        return overlayGranted;
    }

    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isMeizuDevice() {
        String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
            return false;
        }
        // The lowercase comparison makes the match succeed for flyme in any casing within the
        // display id.
        return meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme");
    }

    private static boolean isMiuiDevice() {
        String miuiFlag = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiFlag);
    }

    private static boolean isOppoDevice() {
        String oppoRom = getSystemProperty("ro.build.version.opporom");
        return !TextUtils.isEmpty(oppoRom);
    }

    /**
     * Process-wide flag that starts false and changes only through setFloatWindowFlag.
     */
    private static boolean floatWindowFlag = false;

    public static void setFloatWindowFlag(boolean set) {
        floatWindowFlag = set;
    }

    public static boolean isFloatWindowFlagSet() {
        return floatWindowFlag;
    }

    public static void showFloatWindowPermissionDialog(BActivity activity,boolean has) {
        FloatWindowDialog floatWindowPermission = new FloatWindowDialog();
        // The dialog is shown through the activity's support fragment manager under a fixed tag
        // string.
        floatWindowPermission.show(activity.getSupportFragmentManager(),"DialogFloatWindowPermissionDialogFloatWindowPermission");
    }

    // Only the video activities start the settings screen; any other context is treated as handled.
    private static boolean startSettingsActivity(Context context, Intent intent) {
        try {
            // setFlags replaces rather than adds, so any flags already on the intent are cleared
            // and only FLAG_ACTIVITY_NEW_TASK remains.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launching for result sends control back to that activity's onActivityResult with
            // request code 10119 once the user leaves the settings screen.
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
            } else if (context instanceof VideoSettingsActivity) {
                ((VideoSettingsActivity) context).startActivityForResult(intent, 10119);
            }
        } catch (Exception ex) {
            // A launch failure, such as ActivityNotFoundException when a ROM screen does not
            // exist, is logged and reported as false. openOverlayPermissionSettings passes that
            // false back unchanged.
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
