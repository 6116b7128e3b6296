/*
 * Static helpers used across the player's screens. They build progress and checkbox drawables
 * tinted from a theme, format durations, highlight search matches and check stored credentials.
 * They also test whether an item or folder matches what the player currently holds, and start
 * share, welcome and pending intents. The methods keep no state of their own and read shared state
 * from the VideoPreferences, PlayerManager, MediaLibrary and ThemeManager singletons at call time.
 * The share methods hand files out as FileProvider content URIs from Nougat on and as plain file
 * URIs before that, and turn a share failure into a toast.
 */
package app.media.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.WelcomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.IntentFactory;
import app.media.VideoPreferences;

import app.library.MediaLibrary;

import res.ResourceUtil;
import player.PlayerManager;

import theme.Theme;
import theme.ThemeManager;

import app.util.ActivityUtil;
import app.media.util.ColorUtil;
import util.DrawableUtil;
import app.util.FileUtil;
import util.StringUtils;
import util.ToastUtil;
import util.VersionUtils;

public abstract class AppUtils {
    /**
     * Builds a two-layer drawable for a ProgressBar: a rounded rectangle in color underneath, and
     * a rounded rectangle in color2 wrapped in a vertical ClipDrawable on top. Each
     * GradientDrawable gets the same color at both ends, so it paints flat. Gravity 80 is
     * Gravity.BOTTOM, so as the level rises the second color fills upward from the bottom edge.
     */
    public static Drawable createProgressDrawable(int color, int color2, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, color});
        gradientDrawable.setCornerRadius(radius);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color2, color2});
        gradientDrawable2.setCornerRadius(radius);
        Drawable clipDrawable = new ClipDrawable(gradientDrawable2, 80, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {gradientDrawable, clipDrawable});
        // The background and progress ids let ProgressBar find the layers and drive the clip
        // layer's level; without the progress id the fill would not follow the progress value.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    // 毫秒转为秒，保留两位小数
    public static String formatDuration(int time) {
        // Keeps hundredths of a second: for 1234 ms, 234 / 10f is 23.4, truncated to 23, giving
        // "1.23"; for 1005 ms, 5 / 10f truncates to 0 and the result is "1.00".
        int ms = (int) ((time % 1000) / 10f);
        // A value under 10 gets a leading zero so the fraction always shows two digits, for
        // example 7 hundredths becomes ".07".
        return time / 1000 + (ms < 10 ? ".0" : ".") + ms;
    }

    /**
     * Returns a path that no existing file occupies by inserting _1, _2 and so on before the
     * suffix from FileUtil.getExtension, stopping at the first free name; a free original comes
     * back unchanged. Null yields an empty string, and a path ending in a slash is returned as is
     * because it has no file part.
     */
    public static String makeUniqueFilePath(String path) {
        if (path == null) {
            return "";
        }
        if (path.endsWith("/")) {
            return path;
        }
        String suffix = FileUtil.getExtension(path, true);
        String tmpPath = path.substring(0, path.length() - suffix.length());
        String newPath = tmpPath + suffix;
        int i = 1;
        // Each candidate is checked on disk in turn; if the suffix is .mp4 and both clip.mp4 and
        // clip_1.mp4 exist, the loop ends at clip_2.mp4.
        while (new File(newPath).exists()) {
            newPath = tmpPath + "_" + i + suffix;
            i++;
        }
        return newPath;
    }

    /**
     * Only sets with id 1, -2 or -11 get a label; every other set yields an empty string. In a
     * language written without spaces, the clear text and the raw set name are joined directly;
     * otherwise a space separates them and the name goes through StringUtils.formatName.
     */
    public static String getClearSetLabel(Context context, MediaSet set) {
        if (set.getId() == 1 || set.getId() == -2 || set.getId() == -11) {
            String clearText = context.getString(R.string.clear);
            String title;
            if (ActivityUtil.isNoSpaceLanguage(context))
                title = clearText + set.getName();
            else
                title = clearText + " " + StringUtils.formatName(set.getName());
            return title;
        } else {
            return "";
        }
    }

    /**
     * 将搜索的关键字高亮
     */
    public static CharSequence highlightKeyword(String text, String keyword, int color) {
        // Null text or an empty keyword returns the text unchanged. The keyword is searched in a
        // lower-cased copy of the text, and the found range is applied to the original, so the
        // original casing is kept; for "Holiday Clip" and "clip", start is 8 and end is 12.
        if (text == null || StringUtils.isEmpty(keyword)) {
            return text;
        }
        int start = text.toLowerCase().indexOf(keyword);
        if (start < 0) {
            return text;
        }
        int end = start + keyword.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text later inserted at either
        // edge of the match.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static Intent createIntent(Context context, String action) {
        return IntentFactory.create(context, action);
    }

    public static Intent createWelcomeIntent(Context context) {
        return IntentFactory.createForActivity(context, WelcomeActivity.class);
    }

    /**
     * Requires a non-null string. The range check rejects a missing match (start -1) and any end
     * past the text, and returns the plain string in those cases.
     */
    public static CharSequence highlightSubstring(String string, String search, int color) {
        if (StringUtils.isEmpty(search)) {
            return string;
        }
        int start = string.toLowerCase().indexOf(search);
        int end = start + search.length();
        int length = string.length();
        if (start >= 0 && start < end && end <= length) {
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        } else {
            return string;
        }
    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        return IntentFactory.createPendingIntent(context, requestCode, intent, flag);
    }

    /**
     * Reports the telephony call state, falling back to CALL_STATE_IDLE when the service is absent
     * or the query throws, so an unknown state reads as no call in progress.
     */
    public static int getCallState(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getCallState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 是否已经设好凭证
     * 1. 安全口令
     * 2. 隐藏视频密码口令 hidePassword
     * @return 是否已经设好凭证
     */
    public static boolean hasCredentials() {
        // Either a non-empty safe password or a non-empty hide password is enough; only when both
        // are empty does this return false.
        if (!TextUtils.isEmpty(VideoPreferences.getInstance().getSafePassword()) || !TextUtils.isEmpty(VideoPreferences.getInstance().getHidePassword())) {
            return true;
        }
        return false;
    }

    public static boolean hasLoginInfo() {
        // Unlike hasCredentials, this needs both the security question and its answer to be
        // non-empty.
        if (!TextUtils.isEmpty(VideoPreferences.getInstance().getSecurityQuestion())
                && !TextUtils.isEmpty(VideoPreferences.getInstance().getSecurityAnswer())) {
            return true;
        }
        return false;
    }

    /**
     * 是否为正在播放的视频
     *
     * @param mediaItem MediaItem
     * @return 是否为正在播放的视频
     */
    public static boolean isCurrentPlayingItem(MediaItem mediaItem) {
        // When the player's current item has id -1, the first item that MediaLibrary returns for
        // MediaSet(-2) stands in; if that query is empty, nothing counts as playing.
        MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
        if (currentItem.getId() == -1) {
            List<MediaItem> items = MediaLibrary.queryMediaItems(1, new MediaSet(-2), false);
            if (!items.isEmpty())
                currentItem = items.get(0);
            else
                return false;
        }
        // Items are matched by their getAlbumPicture values, not by id, so every item with an
        // equal value counts as playing.
        return mediaItem.getAlbumPicture().equals(currentItem.getAlbumPicture());
    }

    /**
     * 是否为正在播放视频的视频文件夹
     * @param mediaSet MediaSet
     * @return 是否为正在播放视频的视频文件夹
     */
    public static boolean isCurrentPlayingSet(MediaSet mediaSet) {
        MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
        if (currentItem.getId() == -1) {
            List<MediaItem> items = MediaLibrary.queryMediaItems(1, new MediaSet(-2), false);
            if (!items.isEmpty())
                currentItem = items.get(0);
            else
                return false;
        }
        // The set matches when its name equals the parent folder of the current item's
        // getAlbumPicture value, so set names are compared as folder paths here.
        String currentFolderPath = FileUtil.getParent(currentItem.getAlbumPicture());
        return mediaSet.getName().equals(currentFolderPath);
    }

    // 对话框复选框的选中状态图标
    public static void applyDialogCheckBoxDrawable(Theme theme, Object obj, View view) {
        // Acts only when the tag object equals "dialogCheckBox", and the view must then be an
        // ImageView or the cast throws. The unchecked icon follows ThemeManager's current theme,
        // while the checked tint comes from the theme passed in.
        if ("dialogCheckBox".equals(obj)) {
            int resId = ThemeManager.getInstance().getCurrentTheme().isDefaultTheme() ?
                    R.drawable.vector_checked_none :
                    R.drawable.vector_video_folder_unchecked;
            Drawable uncheckDrawable = ResourceUtil.getDrawable(view.getContext(), resId);
            Drawable checked = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checked != null) {
                // Wrapping before setting the tint list lets DrawableCompat apply the theme color
                // on every API level.
                checked = DrawableCompat.wrap(checked);
                DrawableCompat.setTintList(checked, ColorStateList.valueOf(theme.getThemeColor()));
            }

            Drawable checkedDrawable = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checked, checkedDrawable});
            StateListDrawable stateDrawable = new StateListDrawable();
            // The checked entry is added first because a StateListDrawable uses the first state
            // set that matches; a default entry placed earlier could hide the checked look.
            stateDrawable.addState(ColorUtil.STATE_CHECKED, layerDrawable);
            stateDrawable.addState(ColorUtil.STATE_DEFAULT, uncheckDrawable);
            ((ImageView) view).setImageDrawable(stateDrawable);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; if the activity has no window,
     * nothing changes.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        Window window = activity.getWindow();
        if (window != null) {
            if (keepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    // 视频复选框的选中状态图标
    public static void applyVideoCheckBox(Theme theme, Object obj, View view) {
        // Same checked layering as the dialog checkbox, but the unchecked icon is tinted opaque
        // black on light themes and opaque white otherwise, both judged from the theme passed in.
        if ("videoCheckBox".equals(obj)) {
            int resId = R.drawable.vector_multi_unchecked;
            Drawable uncheckDrawable = ResourceUtil.getDrawable(view.getContext(), resId);
            if (uncheckDrawable != null) {
                DrawableUtil.setTint(uncheckDrawable, theme.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
            }
            Drawable checked = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checked != null) {
                checked = DrawableCompat.wrap(checked);
                DrawableCompat.setTintList(checked, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable checkedDrawable = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checked, checkedDrawable});
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(ColorUtil.STATE_CHECKED, layerDrawable);
            stateDrawable.addState(ColorUtil.STATE_DEFAULT, uncheckDrawable);
            ((ImageView) view).setImageDrawable(stateDrawable);
        }
    }

    // 视频及标题复选框的选中状态图标
    public static void applyVideoCheckBoxWithTitle(Theme theme, Object obj, View view) {
        // Serves both tag values; the unchecked icon is picked by whether ThemeManager's current
        // theme is light, not by the theme passed in.
        if ("videoCheckBox".equals(obj) || "titleVideoCheckBox".equals(obj)) {
            int resId = ThemeManager.getInstance().getCurrentTheme().isLightTheme() ?
                    R.drawable.vector_checked_none_gray : R.drawable.vector_checked_none;
            Drawable uncheckDrawable = ResourceUtil.getDrawable(view.getContext(), resId);
            Drawable checked = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checked != null) {
                checked = DrawableCompat.wrap(checked);
                DrawableCompat.setTintList(checked, ColorStateList.valueOf(theme.getThemeColor()));
            }

            Drawable checkedDrawable = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checked, checkedDrawable});
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(ColorUtil.STATE_CHECKED, layerDrawable);
            stateDrawable.addState(ColorUtil.STATE_DEFAULT, uncheckDrawable);
            ((ImageView) view).setImageDrawable(stateDrawable);
        }
    }

    /**
     * Shares plain text made of the share message followed by the store listing address for this
     * package name. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
     * chooser.
     */
    public static void shareApp(Context context) {
        String title = context.getString(R.string.common_share_title);
        String url = context.getString(R.string.share_message) +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", title);
        intent.putExtra("android.intent.extra.TEXT", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareMediaItem(Context context, MediaItem mediaItem) {
        // A null item, or one with an empty path, is ignored without any message.
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getPath())) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                Uri uri = null;
                // From Nougat on, handing a file URI to another app throws, so a FileProvider
                // content URI under the configured authority is used; earlier releases leave uri
                // null and fall back to Uri.fromFile.
                if (VersionUtils.isAtLeastNougat()) {
                    File file = new File(mediaItem.getPath());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }
                intent.putExtra("android.intent.extra.STREAM", uri == null ? Uri.fromFile(new File(mediaItem.getPath())) : uri);
                intent.setType(mediaItem.isAudio() ? "audio/*" : "video/*");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
            } catch (Exception e) {
                ToastUtil.show(context, R.string.share_failed);
                e.printStackTrace();
            }
        }
    }

    // 最多分享9个
    public static void shareMediaItemsLimited(Context context, List<MediaItem> mediaItems) {
        try {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            ArrayList<Uri> uris = new ArrayList<>();
            boolean isAudio = true;
            for (MediaItem mediaItem : mediaItems) {
                if (isAudio && mediaItem.isVideo()) {
                    isAudio = false;
                }
                Uri uri = null;
                if (VersionUtils.isAtLeastNougat()) {
                    File file = new File(mediaItem.getPath());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }
                uris.add(uri == null ? Uri.fromFile(new File(mediaItem.getPath())) : uri);
                // Stops after the ninth URI, so with 12 items only the first nine in list order
                // are sent.
                if (uris.size() >= 9) {
                    break;
                }
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.setType(isAudio ? "audio/*" : "video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    public static void shareAllMediaItems(Context context, List<MediaItem> mediaItems) {
        try {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            ArrayList<Uri> uris = new ArrayList<>();
            boolean isAudio = true;
            for (MediaItem mediaItem : mediaItems) {
                if (isAudio && mediaItem.isVideo()) {
                    isAudio = false;
                }
                Uri uri = null;
                if (VersionUtils.isAtLeastNougat()) {
                    File file = new File(mediaItem.getPath());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                }

                uris.add(uri == null ? Uri.fromFile(new File(mediaItem.getPath())) : uri);
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            intent.setType(isAudio ? "audio/*" : "video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * A hidden item goes back to where it came from; its folder is made again when it is gone.
     */
    public static String getRestorePath(String sourcePath) {
        // Recreates missing parent folders of the original location and returns the path
        // unchanged; a path with no parent skips the folder step.
        File parent = new File(sourcePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return sourcePath;
    }
}
