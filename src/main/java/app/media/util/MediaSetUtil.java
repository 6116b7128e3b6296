/*
 * Builds the fixed MediaSet entries of the library, such as all music, favourites, recently added,
 * recently played and most played, each marked by a reserved id. It also turns sets into display
 * text, icons and JSON. Several ids used in the create methods, such as 1, -1, -2, -3 and -11, are
 * the ones getSetIcon branches on, and -4 and -6 change the subtitle and the display name; an id
 * with no case gets the playlist icon. Icons read the current theme from ThemeManager on each
 * call. Count text comes from resources, some through the caller's context and some through
 * AppHolder's stored context.
 */
package app.media.util;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import org.json.JSONObject;

import util.AppConfig;
import util.AppHolder;
import app.library.MediaLibrary;
import theme.ThemeManager;

public abstract class MediaSetUtil {
    private static String formatAlbumCount(int count) {
        // getQuantityString picks the plural form for count by locale rules, so 1 and 5 can get
        // different words; the resources come from AppHolder's context, not from a caller.
        return count + " " + AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.plurals_album, count);
    }

    public static MediaSet createDirectorySet(Context context) {
        // Id -200 with type 1, and the description copies the localized name.
        MediaSet mediaSet = new MediaSet(-200, context.getString(R.string.video_left_menu_directory), 0);
        mediaSet.setDescription(mediaSet.getName());
        mediaSet.setType(1);
        return mediaSet;
    }

    public static MediaSet createFavoriteSet(Context context) {
        // Id 1 with no type or description set; createFavoriteSetTracked builds a favourite set
        // with id 3 instead.
        return new MediaSet(1, context.getString(R.string.my_favorite), 0);
    }

    public static String describeFolderContents(Context context, int subfolderCount, int videoCount, boolean isEmpty) {
        // The isEmpty flag is checked before the counts, so true returns the empty-directory text
        // even when the counts are nonzero.
        if (isEmpty) {
            return context.getString(R.string.file_manager_directory_is_empty);
        }
        if (subfolderCount == 0 && videoCount == 0) {
            // With both counts zero the result is "0 " plus the single-video-file string, the same
            // text formatVideoCount(context, 0) gives.
            return "0 " + context.getString(R.string.file_manager_single_video_file);
        }
        if (subfolderCount == 0) {
            return formatVideoCount(context, videoCount);
        }
        if (videoCount == 0) {
            return formatSubfolderCount(context, subfolderCount);
        }
        // Example: 2 subfolders and 1 video give "2 " plus the multi-subfolder string, then ", ",
        // then "1 " plus the single-video string.
        return formatSubfolderCount(context, subfolderCount) + ", " + formatVideoCount(context, videoCount);
    }

    public static MediaSet createAllMusicSet(Context context, int type) {
        MediaSet mediaSet = new MediaSet(-1, context.getString(R.string.all_music), 0);
        // Id -1, with the type supplied by the caller.
        mediaSet.setType(type);
        return mediaSet;
    }

    /**
     * Type 0 picks the lyrics icon; any other type picks the subtitle icon, each in its night or
     * day variant.
     */
    public static int getLrcOrSubtitleIcon(int type) {
        boolean isNight = ThemeManager.getInstance().getCurrentTheme().isNightTheme();
        if (type == 0) {
            if (isNight) {
                return R.drawable.vector_icon_lrc_night;
            }
            return R.drawable.vector_icon_lrc_day;
        }
        if (isNight) {
            return R.drawable.vector_icon_subtitle_night;
        }
        return R.drawable.vector_icon_subtitle_day;
    }

    public static String describeSetContents(Context context, MediaSet mediaSet) {
        // Two library queries run on each call; the type-1 result is counted with the video
        // strings and the type-0 result with the music strings, both with false as the last
        // argument.
        List<MediaItem> videoItems = MediaLibrary.queryMediaItems(1, mediaSet, false);
        List<MediaItem> musicItems = MediaLibrary.queryMediaItems(0, mediaSet, false);
        if (videoItems.size() == 0) {
            // Counts of 0 and 1 use the singular music string and higher counts the plural one;
            // for example 0 videos and 3 items give "3 " plus des_all_musics.
            if (musicItems.size() == 0 || musicItems.size() == 1) {
                return musicItems.size() + " " + context.getString(R.string.des_all_music);
            }
            return musicItems.size() + " " + context.getString(R.string.des_all_musics);
        }
        if (videoItems.size() == 1) {
            if (musicItems.size() == 0) {
                return "1 " + context.getString(R.string.des_video_count);
            }
            if (musicItems.size() == 1) {
                return "1 " + context.getString(R.string.des_video_count) + ", 1 " + context.getString(R.string.des_all_music);
            }
            return "1 " + context.getString(R.string.des_video_count) + ", " + musicItems.size() + " " + context.getString(R.string.des_all_musics);
        }
        // From 2 videos on the plural video string is used, and a music part is appended only when
        // the music count is above 0.
        if (musicItems.size() == 0) {
            return videoItems.size() + " " + context.getString(R.string.des_videos_count);
        }
        if (musicItems.size() == 1) {
            return videoItems.size() + " " + context.getString(R.string.des_videos_count) + ", 1 " + context.getString(R.string.des_all_music);
        }
        return videoItems.size() + " " + context.getString(R.string.des_videos_count) + ", " + musicItems.size() + " " + context.getString(R.string.des_all_musics);
    }

    /**
     * Sets the cover to the getPath() of the first item returned for type 1. Sets with no items
     * keep the cover they already had.
     */
    public static void refreshSetCovers(List<MediaSet> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MediaSet mediaSet = list.get(i);
            // One library query per set, with true as the last argument unlike
            // describeSetContents, so the cost grows with the size of the list.
            List<MediaItem> items = MediaLibrary.queryMediaItems(1, mediaSet, true);
            if (items != null && !items.isEmpty()) {
                mediaSet.setAlbumNetPath(items.get(0).getPath());
            }
        }
    }

    public static MediaSet createMostPlaySet(Context context) {
        return new MediaSet(-11, context.getString(R.string.most_play), 0);
    }

    public static String getSongCountText(int count) {
        return formatSongCount(count);
    }

    public static String getSetSubtitle(MediaSet mediaSet) {
        String songCountText = getSongCountText(mediaSet.getMusicCount());
        // Id -4 puts the album count first, so 3 albums and 10 songs give the album plural for 3,
        // " | ", then the song plural for 10.
        if (mediaSet.getId() == -4) {
            return formatAlbumCount(mediaSet.getAlbumCount()) + " | " + songCountText;
        }
        return songCountText;
    }

    public static int getSetIcon(int setId) {
        boolean isNight = ThemeManager.getInstance().getCurrentTheme().isNightTheme();
        if (setId == 1) {
            if (isNight) {
                return R.drawable.ic_favorite_night;
            }
            return R.drawable.ic_favorite_day;
        }
        if (setId == -11) {
            if (isNight) {
                return R.drawable.ic_mostplay_night;
            }
            return R.drawable.ic_mostplay_day;
        }
        if (setId == -8) {
            if (isNight) {
                return R.drawable.vector_icon_genres_night;
            }
            return R.drawable.vector_icon_genres_day;
        }
        if (setId == -6) {
            if (isNight) {
                return R.drawable.vector_icon_folder_night;
            }
            return R.drawable.vector_icon_folder_day;
        }
        // The ids above are checked with ifs and the rest with this switch; any id matched by
        // neither, including ordinary playlist ids, falls to the playlist icon.
        switch (setId) {
            case -5:
                if (isNight) {
                    return R.drawable.vector_icon_albums_nigth;
                }
                return R.drawable.vector_icon_albums_day;
            case -4:
                if (isNight) {
                    return R.drawable.vector_icon_singer_night;
                }
                return R.drawable.vector_icon_singer_day;
            case -3:
                if (isNight) {
                    return R.drawable.ic_recentadd_night;
                }
                return R.drawable.ic_recentadd_day;
            case -2:
                if (isNight) {
                    return R.drawable.ic_recentplay_night;
                }
                return R.drawable.ic_recentplay_day;
            case -1:
                if (isNight) {
                    return R.drawable.vector_icon_music_night;
                }
                return R.drawable.vector_icon_music_day;
            default:
                if (isNight) {
                    return R.drawable.ic_playlist_night;
                }
                return R.drawable.ic_playlist_day;
        }
    }

    public static String getSetDisplayName(MediaSet mediaSet) {
        // For id -6 the name is treated as a file path and only its last segment is shown, so
        // "/storage/Music/Rock" displays as "Rock".
        if (mediaSet.getId() == -6) {
            return new File(mediaSet.getName()).getName();
        }
        return mediaSet.getName();
    }

    public static MediaSet createRecentAddSet(Context context, int type) {
        // Id -3 with the caller's type, and the description copies the name.
        MediaSet mediaSet = new MediaSet(-3, context.getString(R.string.recent_add), 0);
        mediaSet.setDescription(mediaSet.getName());
        mediaSet.setType(type);
        return mediaSet;
    }

    public static MediaSet createRecentPlaySet(Context context, int type) {
        // Id -2 with the caller's type, and the description copies the name.
        MediaSet mediaSet = new MediaSet(-2, context.getString(R.string.recent_play), 0);
        mediaSet.setDescription(mediaSet.getName());
        mediaSet.setType(type);
        return mediaSet;
    }

    public static MediaSet createUsbSet(Context context, String path) {
        MediaSet mediaSet = new MediaSet(-100, context.getString(R.string.usb_device), 0);
        // The USB path is kept in the album net path field, the same field refreshSetCovers fills
        // with a cover path.
        mediaSet.setAlbumNetPath(path);
        return mediaSet;
    }

    public static String formatSongCount(int count) {
        return count + " " + AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.plurals_song, count);
    }

    public static String formatSubfolderCount(Context context, int count) {
        // Counts below 2, including 0 and negatives, use the singular string.
        if (count < 2) {
            return count + " " + context.getString(R.string.file_manager_single_subfolder);
        }
        return count + " " + context.getString(R.string.file_manager_multi_subfolder);
    }

    public static MediaSet createDownloadSet(Context context) {
        // Id -20 with type 1.
        MediaSet mediaSet = new MediaSet(-20, context.getString(R.string.download), 0);
        mediaSet.setType(1);
        return mediaSet;
    }

    public static MediaSet createFavoriteSetTracked(Context context) {
        // Id 3 with type 1 and the name copied into the description, unlike createFavoriteSet's id
        // 1.
        MediaSet mediaSet = new MediaSet(3, context.getString(R.string.my_favorite), 0);
        mediaSet.setDescription(mediaSet.getName());
        mediaSet.setType(1);
        return mediaSet;
    }

    public static int getDefaultIcon(boolean isFolder, boolean isSquare) {
        // The default icons read isDarkTheme, whereas the set icons above read isNightTheme.
        boolean isDark = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
        // isFolder wins over isSquare and returns the same folder icon in every theme.
        if (isFolder) {
            return R.drawable.vector_default_folder_icon_night;
        }
        if (isSquare) {
            if (isDark) {
                return R.drawable.video_vector_default_frame_square_night;
            }
            return R.drawable.video_vector_default_frame_square;
        }
        if (isDark) {
            return R.drawable.vector_default_frame_icon_night;
        }
        return R.drawable.vector_default_frame_icon;
    }

    public static int getDefaultIconForType(boolean isFolder, boolean isSquare, boolean isUsb) {
        boolean isDark = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
        // Folder, square and USB are checked in that order, so isFolder overrides the other flags
        // and isSquare overrides isUsb.
        if (isFolder) {
            if (isDark) {
                return R.drawable.vector_default_folder_icon;
            }
            return R.drawable.vector_default_folder_icon_night;
        }
        if (isSquare) {
            if (isDark) {
                return R.drawable.video_vector_default_frame_square_night;
            }
            return R.drawable.video_vector_default_frame_square;
        }
        if (isUsb) {
            if (isDark) {
                return R.drawable.vector_usb_default;
            }
            return R.drawable.vector_usb_default_white;
        }
        if (isDark) {
            return R.drawable.vector_default_frame_icon_night;
        }
        return R.drawable.vector_default_frame_icon;
    }

    public static String formatVideoCount(Context context, int count) {
        // The same rule as formatSubfolderCount: counts below 2 use the singular string.
        if (count < 2) {
            return count + " " + context.getString(R.string.file_manager_single_video_file);
        }
        return count + " " + context.getString(R.string.file_manager_multi_video_file);
    }

    public static MediaSet setFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing id gives 0, a missing name gives an empty string, and des and
            // album_net_path fall back to null.
            MediaSet mediaSet = new MediaSet(jsonObject.optInt("id"));
            mediaSet.setName(jsonObject.optString("name", ""));
            mediaSet.setDescription(jsonObject.optString("des", null));
            mediaSet.setAlbumId(jsonObject.optLong("album_id", 0L));
            mediaSet.setAlbumNetPath(jsonObject.optString("album_net_path", null));
            mediaSet.setMusicCount(jsonObject.optInt("music_count", 0));
            mediaSet.setAlbumCount(jsonObject.optInt("album_count", 0));
            return mediaSet;
        } catch (Exception e) {
            // Any parse failure is logged and null is returned, so callers must handle a null set.
            AppConfig.log("MusicSetUtil", e);
            return null;
        }
    }

    public static String setToJson(MediaSet mediaSet) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mediaSet.getId());
            jsonObject.put("name", mediaSet.getName());
            // When put gets a null value it leaves the key out, and setFromJson then falls back to
            // null for that key, so null values survive the round trip.
            jsonObject.put("des", mediaSet.getDescription());
            jsonObject.put("album_id", mediaSet.getAlbumId());
            jsonObject.put("album_net_path", mediaSet.getAlbumNetPath());
            jsonObject.put("music_count", mediaSet.getMusicCount());
            jsonObject.put("album_count", mediaSet.getAlbumCount());
            return jsonObject.toString();
        } catch (Exception e) {
            // Failures are logged and null is returned instead of a string.
            AppConfig.log("MusicSetUtil", e);
            return null;
        }
    }
}
