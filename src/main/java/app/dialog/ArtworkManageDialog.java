/*
 * Shows a menu for changing one album's artwork and applies the choice. newInstance puts the
 * AlbumData in the fragment arguments, and onCreateView reads it back and decides which rows to
 * show. The album-artwork row appears only for data whose kind is not 1 and whose network path
 * lookup returns a value. The apply-to-all row appears only for kind 1 with id -5, -4 or -8. Every
 * choice except the apply-to-all toggle dismisses the dialog and parks the AlbumData in
 * BundleHelper under "AlbumData", where the net-getter screen or handleArtworkResult can read it.
 * Gallery picks return through the host activity, which has to pass its activity result to
 * handleArtworkResult.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.lb.library.AndroidUtil;

import java.io.File;

import media.video.hdplayer.videoplayer.R;

import y8.WidgetRenderer;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import theme.Theme;
import util.AppConfig;
import app.util.BundleHelper;
import app.media.util.ColorUtil;
import app.util.FileUtil;
import util.ToastUtil;

public class ArtworkManageDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Network artwork path looked up in onCreateView; the album-artwork row gets a click listener
     * only when this is non-null.
     */
    private String albumArtworkPath;
    /**
     * Assigned only when the apply-to-all row is shown, and onClick touches it only for that row's
     * clicks, which are wired in that same case only.
     */
    private ImageView applyAllCheckbox;
    private AlbumData albumData;

    /**
     * onCreateView dereferences albumData without a null check, so the dialog must be built here
     * with a non-null value.
     */
    public static ArtworkManageDialog newInstance(AlbumData albumData) {
        ArtworkManageDialog dialog = new ArtworkManageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AlbumData", albumData);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.albumData = getArguments().getParcelable("AlbumData");
        }

        View rootView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        rootView.findViewById(R.id.album_from_net).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_reset).setOnClickListener(this);

        // Handle album artwork option
        if (albumData.getKind() != 1) {
            // Builds a set with id -5, named after the album, only to ask MediaLibrary for that
            // album's network artwork path.
            MediaSet mediaSet = new MediaSet(-5);
            mediaSet.setName(albumData.getAlbum());
            albumArtworkPath = MediaLibrary.getAlbumNetPath(mediaSet);

            if (albumArtworkPath != null) {
                rootView.findViewById(R.id.album_from_album_artwork).setOnClickListener(this);
            } else {
                rootView.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
        }

        // Handle "apply to all" option
        if (albumData.getKind() == 1 &&
                (albumData.getId() == -5 ||
                        albumData.getId() == -4 ||
                        albumData.getId() == -8)) {

            // The label names what "apply to all" covers: id -5 gives album, -4 artist, -8 genre.
            TextView applyAllType = rootView.findViewById(R.id.album_apply_all_type);

            if (albumData.getId() == -5) {
                applyAllType.setText(R.string.album_apply_all_album);
            } else if (albumData.getId() == -4) {
                applyAllType.setText(R.string.album_apply_all_artist);
            } else if (albumData.getId() == -8) {
                applyAllType.setText(R.string.album_apply_all_genre);
            }

            rootView.findViewById(R.id.album_apply_all).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.album_apply_all).setOnClickListener(this);
            applyAllCheckbox = rootView.findViewById(R.id.apply_all_checkbox);
            applyAllCheckbox.setSelected(false);
        } else {
            rootView.findViewById(R.id.album_apply_all).setVisibility(View.GONE);
        }

        return rootView;
    }
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // Alpha 128 of 255 makes the highlight color about half transparent; it and the
            // primary color make up the select box tint.
            int color = androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getHighlightColor(), 128);
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtil.createColorStateList(color, theme.getPrimaryColor()));
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.album_apply_all) {
            // Only flips the checkbox and copies its state into albumData.selected; the early
            // return keeps the dialog open so a source can still be picked.
            applyAllCheckbox.setSelected(!applyAllCheckbox.isSelected());
            albumData.selected = applyAllCheckbox.isSelected();
            return;
        }

        dismiss();
        // Stored before any source starts, so the album-getter screen and handleArtworkResult can
        // find which album is being edited.
        BundleHelper.put("AlbumData", albumData);

        if (view.getId() == R.id.album_from_net) {
            AndroidUtil.start(this.activity, ActivityAlbumGetter.class);
        } else if (view.getId() == R.id.album_from_reset) {
            WidgetRenderer.setAlbumArtworkPath(albumData, null);
        } else if (view.getId() == R.id.album_from_album_artwork) {
            WidgetRenderer.setAlbumArtworkPath(albumData, albumArtworkPath);
        } else if (view.getId() == R.id.album_from_gallery) {
            try {
                // Request code 10 has to match the check in handleArtworkResult; a failure to
                // start the picker is only printed, after the dialog is already gone.
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ((BaseActivity) this.activity).startActivityForResult(intent, 10);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Acts only on request code 10 with result -1 (RESULT_OK) and non-null data, and does the work
     * on BackgroundExecutor. It takes the AlbumData parked by onClick, resolves the picked URI to
     * a file path, and on failure shows a toast and stops. Otherwise it sets that path as the
     * artwork and then handles the file named by getNetPath.
     */
    public static void handleArtworkResult(final Context context, int requestCode, int resultCode, final Intent data) {
        if (requestCode == 10 && resultCode == -1 && data != null) {
           BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // If no AlbumData was parked, the result is ignored without any message.
                    AlbumData selectedAlbum = (AlbumData) BundleHelper.get("AlbumData", true);

                    if (selectedAlbum != null) {
                        String newPath = WidgetRenderer.resolveArtworkPath(context, data.getData());

                        if (newPath == null) {
                            ToastUtil.show(context, R.string.skin_result_null);
                            return;
                        }

                        WidgetRenderer.setAlbumArtworkPath(selectedAlbum, newPath);

                        if (AppConfig.debug) {
                            Log.e("DialogManageArtwork", "run newPath:" + newPath);
                            Log.e("DialogManageArtwork", "run oldPath:" + selectedAlbum.getNetPath());
                        }

                        // Delete the old artwork file
                        if (selectedAlbum.getNetPath() != null && !MediaLibrary.isArtworkShared(selectedAlbum.getNetPath())) {
                            if (AppConfig.debug) {
                                Log.e("DialogManageArtwork", "run delete:" + selectedAlbum.getNetPath());
                            }
                            // Skipped when MediaLibrary reports the path as shared, so a file
                            // still used as other artwork is kept.
                            FileUtil.delete(new File(selectedAlbum.getNetPath()));
                        }
                    }
                }
            });
        }
    }

}
