/*
 * A one-entry bottom menu titled with the video's title. newInstance stores the MediaItem under
 * "data", and readArguments reads it back. getMenuTitle needs that item to be present. Choosing
 * the single entry dismisses this menu and opens VideoInfoDialog2 for the same item.
 */
package app.dialog2;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.base.BottomMenu;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class VideoInfoDialog extends BaseMenuDialog {
    private MediaItem mediaItem;

    @Override
    protected List getMenuItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(BottomMenu.Item.create(R.string.video_info, R.drawable.ic_bottom_menu_details));
        return arrayList;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        dismiss();
        if (item.getTitleRes() == R.string.video_info) {
            VideoInfoDialog2.newInstance(mediaItem).show(((BaseActivity) activity).getSupportFragmentManager(), (String) null);
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Must run before getMenuTitle, which dereferences mediaItem without a null check.
        mediaItem = (MediaItem) bundle.getParcelable("data");
    }

    @Override
    protected String getMenuTitle() {
        return mediaItem.getTitle();
    }

    public static VideoInfoDialog newInstance(MediaItem mediaItem) {
        VideoInfoDialog videoInfoDialog = new VideoInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mediaItem);
        videoInfoDialog.setArguments(bundle);
        return videoInfoDialog;
    }
}
