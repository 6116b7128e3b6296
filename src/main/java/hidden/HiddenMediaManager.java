/*
 * Every change to hidden or visible media runs as a MediaOperation submitted to TaskScheduler. An
 * entry point builds one task per item, and an OperationCallback fixes up records per file in
 * onStart and onResult. An OperationListener then reports the batch in onComplete. The per-item
 * work keeps the JSON list, HiddenFileStore, MediaLibrary, MediaEventBus and PlayerManager in
 * step, and most flows end with AudioController.notifyMusicListChanged. The JSON list is re-parsed
 * on every read, so callers edit a fresh copy and write the whole list back through
 * saveHiddenItems.
 */
package hidden;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import player.PlayerManager;
import player.PlayingQueue;

import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.audio.PlaylistUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import store.MediaEventBus;
import store.MimeTypeResolver;
import theme.TaskScheduler;

import media.video.hdplayer.videoplayer.R;

import operation.MediaItemWrapper;
import operation.MediaOperation;
import operation.MoveMediaItem;
import operation.OperationTask;
import operation.SingleMediaItem;
import operation.WrappedMediaItem;

import listener.CancelListener;
import listener.OperationCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import app.file.dialog.AccreditSource;
import app.file.dialog.FileDialogLauncher;
import app.file.dialog.NamedAccreditSource;

import app.media.MediaItemUtil;
import app.media.RequestCodes;
import app.media.VideoPreferences;

import data.HiddenFileStore;
import app.library.MediaLibrary;

import app.media.util.AdHelper;
import app.media.util.AppUtils;
import app.media.util.HideStorageUtil;

import util.AppConfig;
import app.util.BundleHelper;
import util.FileIoUtils;
import app.util.FileUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import util.StringUtils;
import util.ToastUtil;
import util.VersionUtils;

import concurrent.ThreadPool;

import report.EventReporter;

import files.MediaFileMover;

/**
 * Static helpers that hide, unhide, delete, rename and move media. Type 0 is music and type 1 is
 * video, matching the ".hide_music" and ".hide_video" files. A hidden item can be recorded in two
 * places: the JSON list file in the vault folder (HideStorageUtil.getHideDir), or
 * HiddenFileStore. Every flow here checks both.
 */
public abstract class HiddenMediaManager {
    /**
     * Restores hidden items of the given type to their source location. The three lists are shared
     * with the callbacks below. hiddenItems and storedItems are reloaded before each task, and
     * restoredItems collects copies of items taken before their paths change.
     */
    public static void unhideMedia(Context context, List<MediaItem> items, int type) {
        List<MediaItem> hiddenItems = new ArrayList<>();
        List<MediaItem> storedItems = new ArrayList<>();
        List<MediaItem> restoredItems = new ArrayList<>();
        List tasks = new ArrayList<>();
        for(int indexList = 0; indexList < items.size(); indexList++) {
            MediaItem mediaItem = items.get(indexList);
            // Below scoped storage, every item is a SingleMediaItem. With scoped storage, an item
            // whose current path is outside internal storage but whose source path is inside it
            // becomes a MoveMediaItem. Every other item becomes a MediaItemWrapper.
            tasks.add(!VersionUtils.isScopedStorage() ? new SingleMediaItem(mediaItem) : (!HideStorageUtil.isInternalPath(mediaItem.getPath()) && HideStorageUtil.isInternalPath(mediaItem.getSourceData()) ? new MoveMediaItem(mediaItem) : new MediaItemWrapper(mediaItem)));
        }
        MediaOperation mediaOperation = new MediaOperation(context, tasks);
        mediaOperation.setForce(true);
        mediaOperation.setAccreditLauncher(new FileDialogLauncher());
        mediaOperation.setCallback(new OperationCallback() {
            // Runs before each task, so the records are re-read per item and include removals
            // saved by earlier results in the same batch. The thumbnail field is set to the
            // restore target: the restore path derived from the source, or the default restore
            // folder when the item has no source.
            @Override
            public void onStart(Context callbackContext, OperationTask operationTask) {
                hiddenItems.clear();
                storedItems.clear();
                hiddenItems.addAll(getHiddenItems(type));
                storedItems.addAll(loadMediaItems(type, false));
                MediaItem mediaItem2 = (MediaItem) operationTask.getData();
                mediaItem2.setThumbnail(mediaItem2.getSourceData() == null ? HideStorageUtil.getDefaultRestoreDir() : AppUtils.getRestorePath(mediaItem2
                        .getSourceData()));
            }

            @Override
            public void onResult(Context callbackContext, OperationTask operationTask,
                          boolean success) {
                if(success) {
                    // The old path is getPath, matched against the items' paths. The new path
                    // is getLabel.
                    NamedAccreditSource namedAccreditSource = (NamedAccreditSource) operationTask.getData();
                    MediaItem findItemByPath = findItemByPath(items, namedAccreditSource
                            .getPath());
                    if(findItemByPath != null) {
                        // The copy is taken before setPath below, so restoredItems keeps the
                        // item's hidden path for the player removal in onComplete.
                        MediaItem mediaItem2 = new MediaItem(findItemByPath);
                        restoredItems.add(mediaItem2);
                        // Each record set is checked and cleaned on its own, so an item recorded
                        // in either place is dropped from it. contains and remove rely on
                        // MediaItem.equals.
                        if(hiddenItems.contains(findItemByPath)) {
                            hiddenItems.remove(findItemByPath);
                            saveHiddenItems(hiddenItems, type);
                        }
                        if(storedItems.contains(findItemByPath)) {
                            HiddenFileStore.delete(findItemByPath);
                        }
                        // The item in the caller's list now takes the restored path. For videos,
                        // the title follows the new file name, and a scope of 0 is kept while any
                        // other scope becomes 1.
                        findItemByPath.setPath(namedAccreditSource.getLabel());
                        if(findItemByPath.isVideo()) {
                            findItemByPath.setTitle(FileUtil.getName(findItemByPath.getPath(), false));
                        }
                        if(findItemByPath.getScope() != 0) {
                            findItemByPath.setScope(1);
                        }
                        // The restored item is put back into MediaLibrary and announced to
                        // MediaEventBus with media store columns from toContentValues. It is then
                        // passed to MediaItemUtil.scanFile at its new path.
                        MediaLibrary.insertItems(ItemBuilder.toList(findItemByPath));
                        MediaEventBus.getInstance().insert(findItemByPath.getPath(), toContentValues(findItemByPath));
                        MediaItemUtil.scanFile(callbackContext, findItemByPath.getPath());
                    }
                }
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List results, int count) {
                if(results == null || count <= 0) {
                    ToastUtil.show(context, R.string.unhide_error);
                } else {
                    ToastUtil.show(context, R.string.cancel_hide);
                    PlayerManager.getInstance().removeItems(restoredItems);
                }
                AudioController.getInstance().notifyMusicListChanged();
            }
        });
        TaskScheduler.getInstance().submit(mediaOperation);
    }

    /**
     * Moves the recorded source of each item from oldFolder to newFolder and leaves other items
     * untouched. For example, with oldFolder "/a" and newFolder "/b", a source of "/a/<name>"
     * becomes "/b/<name>", where <name> is FileUtil.getName of the old source. The album picture
     * field becomes "/b". The match compares the parent string exactly.
     */
    static void updateFolderPaths(List<MediaItem> list, String oldFolder, String newFolder) {
        for(MediaItem mediaItem : list) {
            if(TextUtils.equals(oldFolder, FileUtil.getParent(mediaItem.getSourceData()))) {
                mediaItem.setAlbumPicture(newFolder);
                mediaItem.setSourceData(newFolder + File.separator + FileUtil.getName(mediaItem.getSourceData(), true));
            }
        }
    }

    /**
     * Returns the first of path, base_1+ext, base_2+ext and so on that neither exists on disk nor
     * appears in list. Here ext is FileUtil.getExtension(path, true) and base is the rest of path.
     * If that returns ".mp4" for "/v/a.mp4", "/v/a.mp4" exists, and list holds "/v/a_1.mp4", the
     * result is "/v/a_2.mp4". An empty or null path is returned unchanged.
     */
    private static String uniqueFilePath(List<String> list, String path) {
        if(!TextUtils.isEmpty(path)) {
            String extension = FileUtil.getExtension(path, true);
            String base = path.substring(0, path.length() - extension.length());
            String candidate = base + extension;
            int index = 1;
            while(new File(candidate).exists() || list.contains(candidate)) {
                candidate = base + "_" + index + extension;
                index++;
            }
            return candidate;
        }
        return path;
    }

    /**
     * Deletes items in one of two ways. With useOperation, each file goes through a MediaOperation
     * and its records are cleaned per success. When fromHidden is set, that means the JSON list
     * and HiddenFileStore; otherwise it means MediaLibrary. DeleteCallback then does the batch
     * wrap-up. Without useOperation, no MediaOperation is submitted and only finishDelete runs on
     * the thread pool.
     */
    public static void removeMedia(Context context, List<MediaItem> items, int type,
                                   boolean fromHidden, boolean useOperation) {
        if(useOperation) {
            List<MediaItem> deletedItems = new ArrayList<>();
            List wrappedItems = wrapItems(items);
            OperationCallback callback = new OperationCallback() {

                @Override
                public void onStart(Context callbackContext, OperationTask operationTask) {
                }

                @Override
                public void onResult(Context callbackContext, OperationTask operationTask, boolean success) {
                    // Runs once per deleted file, matching the item back by the path the operation
                    // reports. Player removal happens per file here. The music list is refreshed
                    // only when PlayerManager.removeItems returns null or its result says it did
                    // not notify.
                    if(success) {
                        AccreditSource accreditSource = operationTask.getData();
                        MediaItem findItemByPath = findItemByPath(items, accreditSource.getPath());
                        // deletedItems is shared with DeleteCallback, which hands it to
                        // BaseCleanVideoActivity once the batch ends.
                        deletedItems.add(findItemByPath);
                        List<MediaItem> singleList = ItemBuilder.toList(findItemByPath);
                        if(findItemByPath != null) {
                            if(fromHidden) {
                                List<MediaItem> hiddenItems = getHiddenItems(type);
                                List<MediaItem> storedItems = loadMediaItems(type, false);
                                if(hiddenItems.contains(findItemByPath)) {
                                    hiddenItems.remove(findItemByPath);
                                    saveHiddenItems(hiddenItems, type);
                                }
                                if(storedItems.contains(findItemByPath)) {
                                    HiddenFileStore.delete(findItemByPath);
                                }
                            } else {
                                MediaLibrary.deleteItems(singleList, true);
                            }
                            PlaylistUpdater.UpdateResult result = PlayerManager.getInstance().removeItems(singleList);
                            if(result == null || !result.isNotified()) {
                                AudioController.getInstance().notifyMusicListChanged();
                            }
                        }
                    }
                }
            };
            MediaOperation mediaOperation = new MediaOperation(context, wrappedItems).setAccreditLauncher(new FileDialogLauncher());
            mediaOperation.setCallback(callback);
            mediaOperation.setListener(new DeleteCallback(context, items, deletedItems));
            TaskScheduler.getInstance().submit(mediaOperation);
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // finishDelete runs on the pool thread. The toast and closing the player screen
                // are posted to the main thread afterwards, so they happen only once the records
                // are updated.
                finishDelete(context, items, true);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, R.string.delete_succeed);
                        if(context instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) context).finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes items from MediaLibrary with the flag false, unlike the per-item deletes that pass
     * true, and optionally from the player queue. It then refreshes the music list on the calling
     * thread. removeMedia and DeleteRunnable both run it on ThreadPool, so the selection reset on
     * the editing screens is posted to MainThreadExecutor.
     */
    public static void finishDelete(Context context, List<MediaItem> items, boolean removeFromPlayer) {
        MediaLibrary.deleteItems(items, false);
        if(removeFromPlayer) {
            PlayerManager.getInstance().removeItems(items);
        }
        AudioController.getInstance().notifyMusicListChanged();
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(context instanceof ActivityEdit) {
                    ((ActivityEdit) context).resetSelection();
                } else if(context instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) context).clearSelection();
                }
            }
        });
    }

    /**
     * Concatenates the music entries from the JSON list with those from HiddenFileStore, in that
     * order, with no de-duplication. filterMissing applies only to the store part, because the
     * JSON part already drops entries whose file is gone.
     */
    public static List<MediaItem> loadHiddenMusic(boolean filterMissing) {
        List<MediaItem> items = new ArrayList<>();
        items.addAll(getHiddenItems(0));
        items.addAll(loadMediaItems(0, filterMissing));
        return items;
    }

    /**
     * Builds the same combined list for videos, JSON entries first. The EventReporter receives the
     * full list before it is returned.
     */
    public static List<MediaItem> getHiddenVideos(boolean filterMissing) {
        EventReporter reporter = EventReporter.create(1, -14);
        List<MediaItem> items = new ArrayList<>();
        items.addAll(getHiddenItems(1));
        items.addAll(loadMediaItems(1, filterMissing));
        reporter.report(items);
        return items;
    }

    /**
     * Maps a hidden item onto media store columns; the album id is written as bucket_id.
     */
    private static ContentValues toContentValues(MediaItem mediaItem) {
        ContentValues contentValues = new ContentValues();
        // The mime type is resolved from the item's current path. Only video entries get width and
        // height, and only audio entries get album id, album, artist, year and track. An item that
        // is neither gets just the common columns.
        MimeTypeResolver.MimeTypeResult mimeResult = MimeTypeResolver.resolve(mediaItem.getPath());
        contentValues.put("title", mediaItem.getTitle());
        contentValues.put("_display_name", mediaItem.getTitle());
        contentValues.put("_data", mediaItem.getPath());
        contentValues.put("_size", Long.valueOf(mediaItem.getSize()));
        contentValues.put("duration", Integer.valueOf(mediaItem.getDuration()));
        contentValues.put("datetaken", Long.valueOf(mediaItem.getDateTaken()));
        contentValues.put("mime_type", mimeResult.mimeType);
        if(mediaItem.isVideo()) {
            contentValues.put("width", Integer.valueOf(mediaItem.getWidth()));
            contentValues.put("height", mediaItem.getHeight());
        } else if(mediaItem.isAudio()) {
            contentValues.put("bucket_id", Long.valueOf(mediaItem.getAlbumId()));
            contentValues.put("album", mediaItem.getAlbum());
            contentValues.put("artist", mediaItem.getArtist());
            contentValues.put("year", Integer.valueOf(mediaItem.getYear()));
            contentValues.put("track", mediaItem.getTrackNumber());
        }
        return contentValues;
    }

    /**
     * Reads hidden items of a type from HiddenFileStore. For videos, it collects the names of the
     * selectable MediaSets from MediaLibrary and compares them with File.getParent of each item's
     * source path.
     */
    public static List<MediaItem> loadMediaItems(int type, boolean filterMissing) {
        List<MediaItem> storedItems = HiddenFileStore.queryItems(type);
        ArrayList selectedFolders = new ArrayList();
        if(type == 1) {
            List<MediaSet> mediaSets = MediaLibrary.getMediaSets(1, 4, false);
            for(int indexVideo = 0; indexVideo < mediaSets.size(); indexVideo++) {
                if(mediaSets.get(indexVideo).isSelectable()) {
                    selectedFolders.add(mediaSets.get(indexVideo).getName());
                }
            }
        }
        // Videos inside selected folders lose their scope
        if(type == 1 && !ListUtils.isEmpty(selectedFolders)) {
            for(int indexHide = 0; indexHide < storedItems.size(); indexHide++) {
                MediaItem mediaItem = storedItems.get(indexHide);
                if(selectedFolders.contains(new File(mediaItem.getSourceData()).getParent())) {
                    mediaItem.setScope(0);
                }
            }
        }
        final ArrayList missingItems = new ArrayList();
        // With filterMissing, the filter accepts items whose path no longer exists on disk, and
        // ListUtils.filter gets missingItems as its second list. The list returned is storedItems
        // itself.
        if(filterMissing) {
            ListUtils.filter(storedItems, missingItems, new ListUtils.ListFilter() {
                @Override
                public boolean accept(Object object) {
                    return isMissing((MediaItem) object);
                }

                public boolean isMissing(MediaItem mediaItem) {
                    return !FileUtil.exists(mediaItem.getPath());
                }
            });
        }
        return storedItems;
    }

    /**
     * Parses the JSON list file for a type into MediaItems, keeping only entries whose path exists
     * on disk. Any exception, such as malformed JSON, is logged and ends the loop. Entries parsed
     * before the failure are still returned, so an unparsable file yields an empty list.
     */
    private static ArrayList<MediaItem> readHiddenItems(int type) {
        List<MediaItem> linkedList = new LinkedList<>();
        ArrayList selectedFolders = new ArrayList();
        // The selectable folder names are gathered the same way as in loadMediaItems, for the
        // scope reset further down.
        if(type == 1) {
            List<MediaSet> mediaSets = MediaLibrary.getMediaSets(1, 4, false);
            for(int indexVideo = 0; indexVideo < mediaSets.size(); indexVideo++) {
                if(mediaSets.get(indexVideo).isSelectable()) {
                    selectedFolders.add(mediaSets.get(indexVideo).getName());
                }
            }
        }
        // The file name depends only on type: 0 reads ".hide_music", and any other value reads
        // ".hide_video".
        String contentDom = FileIoUtils.readText(new File(HideStorageUtil.getHideDir(), type == 0 ? ".hide_music" : ".hide_video"));
        try {
            JSONArray jSONArray = new JSONArray(contentDom);
            for(int indexMusic = 0; indexMusic < jSONArray.length(); indexMusic++) {
                JSONObject jSONObject = jSONArray.getJSONObject(indexMusic);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaStoreId(jSONObject.optInt("_id", 0));
                if(mediaItem.getMediaStoreId() <= 0 && mediaItem.getPath() != null) {
                    mediaItem.setMediaStoreId(mediaItem.getPath().hashCode());
                }
                mediaItem.setMediaStoreId(mediaItem.getMediaStoreId());
                // A missing or non-positive local_id falls back to the MediaStore id.
                mediaItem.setId(jSONObject.optInt("local_id", 0));
                if(mediaItem.getId() <= 0) {
                    mediaItem.setId(mediaItem.getMediaStoreId());
                }
                // Keys keep their stored names; rememberTime lands in fileType. saveHiddenItems
                // writes the same mapping back, so both must change together.
                mediaItem.setTitle(jSONObject.optString("title", "unknown"));
                mediaItem.setArtist(jSONObject.optString("artist", "unknown"));
                mediaItem.setPath(jSONObject.optString("path", "unknown"));
                mediaItem.setSize(jSONObject.optLong("size", 0));
                mediaItem.setDuration(jSONObject.optInt("duration", 0));
                mediaItem.setAlbum(jSONObject.optString("album", "unknown"));
                mediaItem.setAlbumId(jSONObject.optLong("albumId", 0));
                mediaItem.setGenre(jSONObject.optString("genres", "unknown"));
                mediaItem.setSourceData(jSONObject.optString("source_path", null));
                mediaItem.setVisible(jSONObject.optBoolean("oldHidden", true));
                mediaItem.setYear(jSONObject.optInt("year", 0));
                mediaItem.setAlbumPicture(jSONObject.optString("albumNetPath"));
                mediaItem.setLrcPath(jSONObject.optString("lrcPath", null));
                mediaItem.setTrackNumber(jSONObject.optInt("track"));
                mediaItem.setDateTaken(jSONObject.optLong("dateTaken", 0));
                mediaItem.setWidth(jSONObject.optInt("width", 0));
                mediaItem.setHeight(jSONObject.optInt("height", 0));
                mediaItem.setLastPlayed(jSONObject.optLong("recentPlayTime", 0));
                mediaItem.setFileType(jSONObject.optInt("rememberTime", 0));
                // Every entry read here is marked starred and starts with mediaMode equal to type.
                // mediaMode is then overridden to 1 for a video with positive width and height, or
                // to 0 for audio with a non-empty album and artist.
                mediaItem.setStarred(true);
                mediaItem.setMediaMode(type);
                // An entry without source_path gets the default restore folder, which the scope
                // check below and a later unhide then use as its source.
                if(mediaItem.getSourceData() == null) {
                    mediaItem.setSourceData(HideStorageUtil.getDefaultRestoreDir());
                }
                if(mediaItem.isVideo() && mediaItem.getWidth() > 0 && mediaItem.getHeight() > 0) {
                    mediaItem.setMediaMode(1);
                } else if(mediaItem.isAudio() && !StringUtils.isEmpty(mediaItem.getAlbum()) && !StringUtils.isEmpty(mediaItem.getArtist())) {
                    mediaItem.setMediaMode(0);
                }
                // Videos whose source folder is one of the selectable folders get scope 0, as in
                // loadMediaItems.
                if(!selectedFolders.isEmpty() && mediaItem.isVideo() && mediaItem.getSourceData() != null && selectedFolders.contains(new File(mediaItem.getSourceData()).getParent())) {
                    mediaItem.setScope(0);
                }
                if(FileUtil.exists(mediaItem.getPath())) {
                    linkedList.add(mediaItem);
                }
            }
        } catch(Exception exception) {
            AppConfig.log("MediaSafe", exception);
        }
        return new ArrayList<>(linkedList);
    }

    /**
     * Returns a fresh list re-read from the file on each call. Edits to it persist only through
     * saveHiddenItems.
     */
    public static List<MediaItem> getHiddenItems(int type) {
        return readHiddenItems(type);
    }

    /**
     * Returns the first item whose path equals path exactly, or null. Every item in list needs a
     * non-null path, because equals is called on it.
     */
    private static MediaItem findItemByPath(List<MediaItem> list, String path) {
        for(MediaItem mediaItem : list) {
            if(mediaItem.getPath().equals(path)) {
                return mediaItem;
            }
        }
        return null;
    }

    /**
     * With a password, plus a security question or the question skipped, items are hidden at
     * once. Otherwise the list is handed to LockActivity and the flow continues there.
     */
    public static void hideMediaWithLock(Activity activity, List<MediaItem> items, int type,
                                         boolean skipAd) {
        if(AppUtils.hasCredentials() && (AppUtils.hasLoginInfo() || VideoPreferences.getInstance().isQuestionSkip())) {
            // existingItems and existingPaths are refilled before each task from both record sets.
            // hiddenResult gathers the originals that were hidden, for the player removal in
            // onComplete.
            List<MediaItem> existingItems = new ArrayList<>();
            List<String> existingPaths = new ArrayList<>();
            List<MediaItem> hiddenResult = new ArrayList<>();
            List tasks = new ArrayList<>();
            for(int indexVideo = 0; indexVideo < items.size(); indexVideo++) {
                MediaItem mediaItem = items.get(indexVideo);
                // Unlike unhideMedia, hiding never uses MoveMediaItem: it uses SingleMediaItem
                // below scoped storage and MediaItemWrapper otherwise.
                tasks.add(!VersionUtils.isScopedStorage() ? new SingleMediaItem(mediaItem) : new MediaItemWrapper(mediaItem));
            }
            MediaOperation mediaOperation = new MediaOperation(activity, tasks).setAccreditLauncher(new FileDialogLauncher());
            mediaOperation.setForce(true);
            mediaOperation.setCallback(new OperationCallback() {
                @Override
                public void onStart(Context context, OperationTask operationTask) {
                    // prepareHideDir runs before each task so the vault folder is ready. The
                    // thumbnail field is set to the hidden location: getHidePath of the path below
                    // scoped storage, or toHidePath of the accessible path otherwise.
                    HideStorageUtil.prepareHideDir(activity);
                    existingItems.clear();
                    existingPaths.clear();
                    existingItems.addAll(type == 0 ? loadHiddenMusic(false) : getHiddenVideos(false));
                    for(MediaItem item : existingItems) {
                        existingPaths.add(item.getSourceData());
                    }
                    MediaItem mediaItem = (MediaItem) operationTask.getData();
                    mediaItem.setThumbnail(!VersionUtils.isScopedStorage() ? HideStorageUtil.getHidePath(mediaItem.getPath()) : HideStorageUtil.toHidePath(HideStorageUtil.getAccessiblePath(context, mediaItem.getPath())));
                }

                @Override
                public void onResult(Context context, OperationTask operationTask,
                              boolean success) {
                    if(success) {
                        // The original item in the caller's list gets scope 3 and is removed from
                        // MediaLibrary. The stored copy has play count 0, is invisible, takes the
                        // hidden location as its path and a free restore path as its source. New
                        // hidden items go to HiddenFileStore only, not to the JSON list.
                        NamedAccreditSource item = (NamedAccreditSource) operationTask.getData();
                        MediaItem matchedItem = findItemByPath(items, item.getPath());
                        if(matchedItem != null) {
                            matchedItem.setScope(3);
                            hiddenResult.add(matchedItem);
                            MediaItem mediaItem = new MediaItem(matchedItem);
                            mediaItem.setPlayCount(0);
                            // Remember a free original path so the item can be restored later
                            mediaItem.setSourceData(HiddenMediaManager.uniqueFilePath(existingPaths, matchedItem.getPath()));
                            mediaItem.setPath(item.getLabel());
                            mediaItem.setVisible(false);
                            HiddenFileStore.insert(mediaItem);
                            MediaLibrary.deleteItems(ItemBuilder.toList(matchedItem), true);
                            // MediaEventBus learns of the file at its hidden location and drops
                            // the old path.
                            MediaEventBus.getInstance().addFile(item.getLabel());
                            MediaEventBus.getInstance().removeFile(item.getPath());
                        }
                    }
                }
            });
            mediaOperation.setListener(new MediaOperation.OperationListener() {
                @Override
                public void onComplete(List results, int count) {
                    if(results == null || count <= 0) {
                        ToastUtil.show(activity, R.string.hide_error);
                    } else {
                        ToastUtil.show(activity, R.string.hide_success);
                        PlayingQueue playingQueue = PlayerManager.getInstance().getPlayingQueue();
                        // Hidden items leave the player only when the queue type is neither 0 nor
                        // 1. For those two queue types, they stay queued.
                        if(playingQueue.getQueueType() != 0 && playingQueue.getQueueType() != 1) {
                            PlayerManager.getInstance().removeItems(hiddenResult);
                        }
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
            });
            TaskScheduler.getInstance().submit(mediaOperation);
            return;
        }
        // No password and question yet: go through the lock screen first
        VideoPreferences.getInstance().setSafePassword("");
        VideoPreferences.getInstance().setHidePassword("");
        // The items reach LockActivity through BundleHelper under "hide_list", and the screen is
        // started for a result with REQUEST_HIDE. skipAd only sets AdHelper's skip flag for the
        // next ad.
        Intent intent = new Intent(activity, LockActivity.class);
        BundleHelper.put("hide_list", new ArrayList<>(items));
        activity.startActivityForResult(intent, RequestCodes.REQUEST_HIDE);
        if(skipAd) {
            AdHelper.setSkipNextAd(true);
        }
    }

    /**
     * Renames one file to newPath. The item's thumbnail field is set to newPath before the task is
     * built, so the caller's item is changed even if the rename fails. cancelled is a one-element
     * array so the anonymous CancelListener can set it and onComplete can read it.
     */
    public static void renameMedia(Context context, MediaItem mediaItem, String newPath,
                                   boolean force) {
        boolean[] cancelled = {false};
        OperationCallback callback = new OperationCallback() {
            @Override
            public void onResult(Context callbackContext, OperationTask operationTask, boolean success) {
                if(!success) {
                    return;
                }
                // A copy with the new path and a title from the new file name goes to
                // MediaLibrary, and player entries matching the original are overwritten with that
                // copy through updateItem. The original mediaItem keeps its old path, which is
                // what MediaFileMover.onMoved and updateItem receive.
                NamedAccreditSource source = (NamedAccreditSource) operationTask.getData();
                MediaItem item = new MediaItem(mediaItem);
                MediaFileMover.onMoved(mediaItem.getPath(), source.getLabel());
                item.setPath(source.getLabel());
                item.setTitle(FileUtil.getName(source.getLabel(), false));
                MediaLibrary.updateItems(ItemBuilder.toList(item));
                MediaEventBus.getInstance().renameFile(((NamedAccreditSource) operationTask.getData()).getPath(), source.getLabel());
                PlayerManager.getInstance().updateItem(mediaItem, new PlaylistUpdater.MediaItemUpdater() {
                    public void apply(MediaItem target, MediaItem current) {
                        target.copyFrom(item);
                    }

                    @Override
                    public void update(Object first, Object second) {
                        apply((MediaItem) first, (MediaItem) second);
                    }
                });
                AudioController.getInstance().notifyMusicListChanged();
                ToastUtil.show(callbackContext, R.string.rename_success);
            }

            @Override
            public void onStart(Context callbackContext, OperationTask operationTask) {
            }
        };
        List tasks = new ArrayList<>();
        mediaItem.setThumbnail(newPath);
        tasks.add(new SingleMediaItem(mediaItem));
        MediaOperation mediaOperation = new MediaOperation(context, tasks).setAccreditLauncher(new FileDialogLauncher());
        mediaOperation.setForce(force);
        mediaOperation.setCancelListener(new CancelListener() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        });
        mediaOperation.setCallback(callback);
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List results, int count) {
                // When nothing was renamed, the rename is submitted again with force true,
                // provided MediaItemUtil.shouldRetryRename allows it and the user did not cancel.
                // The retry returns early, so super.onComplete runs only for the final attempt.
                // Otherwise, the error toast shows.
                if(count == 0) {
                    if(!MediaItemUtil.shouldRetryRename() || cancelled[0]) {
                        ToastUtil.show(context, R.string.rename_error);
                    } else {
                        renameMedia(context, mediaItem, newPath, true);
                        return;
                    }
                }
                super.onComplete(results, count);
            }
        });
        TaskScheduler.getInstance().submit(mediaOperation);
    }

    /**
     * Moves items into newFolder, then repoints hidden video records from oldFolder to newFolder.
     * The hidden lists are always the type 1 lists and are read here, before the move, then handed
     * to RenameCallback. Each item's thumbnail field is set to newFolder plus its file name as the
     * move target.
     */
    public static void moveMediaToFolder(Context context, List<MediaItem> items, String oldFolder,
                                         String newFolder) {
        List tasks = new ArrayList<>();
        List<MediaItem> hiddenItems = getHiddenItems(1);
        List<MediaItem> loadMediaItems = loadMediaItems(1, false);
        List<MediaItem> movedItems = new ArrayList<>();
        for(MediaItem mediaItem : items) {
            mediaItem.setThumbnail(newFolder + File.separator + FileUtil.getName(mediaItem.getPath(), true));
            tasks.add(new MoveMediaItem(mediaItem));
        }
        MediaOperation mediaOperation = new MediaOperation(context, tasks).setAccreditLauncher(new FileDialogLauncher());
        mediaOperation.setForce(true);
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context callbackContext, OperationTask operationTask) {
                // File.mkdir creates only the last folder, so this works only when newFolder's
                // parent already exists. The check repeats before each task.
                File file = new File(newFolder);
                if(!file.exists()) {
                    file.mkdir();
                }
            }

            @Override
            public void onResult(Context callbackContext, OperationTask operationTask,
                          boolean success) {
                if(success) {
                    NamedAccreditSource source = (NamedAccreditSource) operationTask.getData();
                    MediaItem findItemByPath = findItemByPath(items, source.getPath());
                    // The old and new paths go to MediaFileMover.onMoved, MediaEventBus and
                    // MediaLibrary. Player entries matching the original item are overwritten with
                    // a copy that has the new path. movedItems records each original that moved.
                    MediaFileMover.onMoved(findItemByPath.getPath(), source.getLabel());
                    movedItems.add(findItemByPath);
                    MediaItem mediaItem = new MediaItem(findItemByPath);
                    mediaItem.setPath(source.getLabel());
                    MediaEventBus.getInstance().renameFile(((NamedAccreditSource) operationTask.getData()).getPath(), source.getLabel());
                    MediaLibrary.updateItems(ItemBuilder.toList(mediaItem));
                    PlayerManager.getInstance().updateItem(findItemByPath, new PlaylistUpdater.MediaItemUpdater() {
                        public void apply(MediaItem target, MediaItem current) {
                            target.copyFrom(mediaItem);
                        }

                        @Override
                        public void update(Object first, Object second) {
                            apply((MediaItem) first, (MediaItem) second);
                        }
                    });
                    AudioController.getInstance().notifyMusicListChanged();
                }
            }
        });
        mediaOperation.setListener(new RenameCallback(hiddenItems, oldFolder, newFolder, loadMediaItems, context));
        TaskScheduler.getInstance().submit(mediaOperation);
    }

    /**
     * Serialises the whole list as one JSON array and writes it to the type's file in the vault
     * folder, using the same keys readHiddenItems reads. Failures are logged, not thrown, so
     * callers cannot tell whether the write happened.
     */
    public static void saveHiddenItems(List<MediaItem> list, int type) {
        try {
            JSONArray jSONArray = new JSONArray();
            for(MediaItem mediaItem : list) {
                JSONObject jSONObject = new JSONObject();
                // Non-positive local ids are written as 0, which readHiddenItems replaces with the
                // MediaStore id on load.
                jSONObject.put("local_id", mediaItem.getId() <= 0 ? 0 : mediaItem
                        .getId());
                // _id is the MediaStore id when non-zero, otherwise the path's hashCode, otherwise
                // 0. For example, an item with MediaStore id 0 and path "/v/a.mp4" is saved with
                // "/v/a.mp4".hashCode().
                int id = 0;
                if(mediaItem.getMediaStoreId() != 0) {
                    id = mediaItem.getMediaStoreId();
                } else if(mediaItem.getPath() != null) {
                    id = mediaItem.getPath().hashCode();
                }
                jSONObject.put("_id", id);
                jSONObject.put("title", mediaItem.getTitle());
                jSONObject.put("artist", mediaItem.getArtist());
                jSONObject.put("path", mediaItem.getPath());
                jSONObject.put("source_path", mediaItem.getSourceData());
                jSONObject.put("oldHidden", mediaItem.isVisible());
                jSONObject.put("size", mediaItem.getSize());
                jSONObject.put("duration", mediaItem.getDuration());
                jSONObject.put("album", mediaItem.getAlbum());
                jSONObject.put("albumId", mediaItem.getAlbumId());
                jSONObject.put("genres", mediaItem.getGenre());
                jSONObject.put("year", mediaItem.getYear());
                jSONObject.put("albumNetPath", mediaItem.getAlbumPicture());
                jSONObject.put("lrcPath", mediaItem.getLrcPath());
                jSONObject.put("track", mediaItem.getTrackNumber());
                jSONObject.put("recentPlayTime", mediaItem.getLastPlayed());
                jSONObject.put("rememberTime", mediaItem.getFileType());
                jSONObject.put("dateTaken", mediaItem.getDateTaken());
                jSONObject.put("width", mediaItem.getWidth());
                jSONObject.put("height", mediaItem.getHeight());
                jSONArray.put(jSONObject);
            }
            File file = new File(HideStorageUtil.getHideDir(), type == 0 ? ".hide_music" : ".hide_video");
            FileUtil.createFile(file.getAbsolutePath(), false);
            FileIoUtils.writeText(jSONArray.toString(), file, false);
        } catch(Exception exception) {
            AppConfig.log("MediaSafe", exception);
        }
    }

    /**
     * Wraps each item as a WrappedMediaItem, in list order, for the delete operation in
     * removeMedia.
     */
    private static List wrapItems(List<MediaItem> list) {
        List wrapped = new ArrayList<>();
        for(MediaItem mediaItem : list) {
            wrapped.add(new WrappedMediaItem(mediaItem));
        }
        return wrapped;
    }

    /**
     * Any type other than 1 is ignored. Otherwise, it copies the lyric path, track number, lyric
     * offset and lyric position onto the first hidden video in the JSON list that
     * StringUtils.isSame matches. The list is written back even when nothing matched, and an
     * unmatched item is inserted into HiddenFileStore instead.
     */
    public static void updateMedia(int type, MediaItem mediaItem) {
        if(type != 1) {
            return;
        }
        List<MediaItem> hiddenItems = getHiddenItems(1);
        boolean found = false;
        int indexMusic = 0;
        while(true) {
            if(indexMusic >= hiddenItems.size()) {
                break;
            }
            MediaItem mediaItem2 = hiddenItems.get(indexMusic);
            if(StringUtils.isSame(mediaItem2, mediaItem)) {
                mediaItem2.setLrcPath(mediaItem.getLrcPath());
                mediaItem2.setTrackNumber(mediaItem.getTrackNumber());
                mediaItem2.setLrcOffset(mediaItem.getLrcOffset());
                mediaItem2.setLrcPosition(mediaItem.getLrcPosition());
                found = true;
                break;
            }
            indexMusic++;
        }
        saveHiddenItems(hiddenItems, 1);
        if(!found) {
            HiddenFileStore.insert(mediaItem);
        }
        AudioController.getInstance().notifyMusicListChanged();
    }
}
