/*
 * Drives the header above a media-set list. It stays hidden until setCount receives a positive
 * count, then shows the count followed by a title chosen from the type. The constructor also wires
 * a select button, which opens the edit screen for types -5, -4, -8 and -6 and a new-playlist
 * dialog for every other type. It also wires a sort button, shown for every type except -16, that
 * opens a sort menu chosen from the same type.
 */
package app.localmusic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAlbumEdit;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.NewPlaylistDialog;
import app.menu.ArtistSortMenu;
import app.menu.FolderSortMenu;
import app.menu.GenreSortMenu;
import app.menu.PlaylistSortMenu;
import app.menu.SongSortMenu;

import app.popup.MenuPopup;

public class AlbumHeader {

    private final int type;
    private final BaseActivity activity;
    private final View root;
    private final TextView countView;
    private final ImageView selectView;
    private final String title;
    private List items;

    public AlbumHeader(BaseActivity activity, View root, int type) {
        this.activity = activity;
        this.root = root;
        this.type = type;
        root.setVisibility(View.GONE);
        this.countView = root.findViewById(R.id.album_count);
        this.selectView = root.findViewById(R.id.view_select);

        if (type == -5 || type == -4 || type == -8 || type == -6) {
            selectView.setImageResource(R.drawable.vector_select_all);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityAlbumEdit.start(activity, type);
                }
            });
        } else {
            // Made visible explicitly in this branch; the select-all branch leaves the view's
            // visibility as the layout sets it.
            selectView.setVisibility(View.VISIBLE);
            selectView.setImageResource(R.drawable.vector_add_large);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewPlaylistDialog.newInstance(0, 0).show(activity.getSupportFragmentManager(), null);
                }
            });
        }

        // Types -5, -4, -8, -6 and -16 get a localized title. Any other type falls back to the
        // literal items, so a count of 7 reads as 7 items.
        String title = "items";
        if (type == -5) {
            title = activity.getString(R.string.albums);
        } else if (type == -4) {
            title = activity.getString(R.string.artists);
        } else if (type == -8) {
            title = activity.getString(R.string.genres);
        } else if (type == -6) {
            title = activity.getString(R.string.folders);
        } else if (type == -16) {
            title = activity.getString(R.string.playlists);
        }
        this.title = title;
        root.findViewById(R.id.sort).setVisibility(type != -16 ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.sort).setOnClickListener(view -> showSortMenu(type, view));
    }

    private void showSortMenu(int type, View view) {
        // Each listed type maps to one sort menu, with -5 using the song sort menu. An unmatched
        // type leaves menu null, and the click does nothing.
        MenuPopup menu = null;
        if (type == -5) {
            menu = new SongSortMenu(activity);
        } else if (type == -4) {
            menu = new ArtistSortMenu(activity);
        } else if (type == -8) {
            menu = new GenreSortMenu(activity);
        } else if (type == -6) {
            menu = new FolderSortMenu(activity);
        } else if (type == -16) {
            menu = new PlaylistSortMenu(activity);
        }
        if (menu != null) {
            menu.show(view);
        }
    }

    public void setCount(int count) {
        // A count of zero or less hides the whole header rather than showing 0 items. For example,
        // 12 sets with type -5 show as 12 followed by the albums string.
        if (count > 0) {
            root.setVisibility(View.VISIBLE);
            countView.setText(count + " " + title);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public void setItems(List items) {
        this.items = items;
    }
}
