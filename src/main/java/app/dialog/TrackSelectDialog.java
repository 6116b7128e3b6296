/*
 * Shows a bottom-sheet list of audio track names and switches playback to the one tapped.
 * newInstance stores the preselected index in the fragment arguments. onCreateView reads it back
 * along with the names taken from BundleHelper under "datas". TrackAdapter highlights the row
 * whose position equals selectedIndex, and tapping a row selects that track through
 * AudioController and closes the dialog.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import theme.ThemeManager;
import app.util.BundleHelper;
import app.util.ListUtils;
import util.ScreenUtils;

public class TrackSelectDialog extends BaseBottomDialog implements View.OnClickListener {
    private TextView adjustButton;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private int selectedIndex;
    /**
     * Raw list of track names. onBindViewHolder casts each element to String, so any other element
     * type fails when its row binds.
     */
    private List tracks;

    /**
     * Passing the index through the arguments Bundle keeps it when the fragment is recreated.
     * onCreateView reads it back under the same "select_index" key.
     */
    public static TrackSelectDialog newInstance(int selectedIndex) {
        TrackSelectDialog dialog = new TrackSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("select_index", selectedIndex);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        adjustButton = view.findViewById(R.id.adjust_view);
        adjustButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getDialogWidth(Configuration newConfig) {
        return ScreenUtils.getDialogWidth(activity, newConfig, 0.8f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adjust_view) {
            // Leaves video playback through the host only when it is a VideoPlayActivity; the
            // dialog closes either way.
            if (activity instanceof VideoPlayActivity) {
                ((VideoPlayActivity) activity).exitVideo();
            }
            dismiss();
        }
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.layout_select_track, null);
        tracks = (List) BundleHelper.get("datas", true);
        selectedIndex = getArguments().getInt("select_index");
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebinds the rows once the view exists; tracks and selectedIndex were already set in
        // onCreateView.
        adapter.notifyDataSetChanged();
    }

    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackHolder> {

        @Override
        public TrackAdapter.TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.item_select_audio_layout, parent, false);
            return new TrackAdapter.TrackHolder(view);
        }

        @Override
        public void onBindViewHolder(TrackAdapter.TrackHolder holder, int position) {
            holder.bind((String) tracks.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(tracks);
        }

        class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameView;
            private int position;

            public TrackHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.option);
                itemView.setOnClickListener(this);
            }

            public void bind(String name, int position) {
                this.position = position;
                nameView.setText(name);
                // The selected row uses the theme's accent colour. Every other row is drawn in -1,
                // which is opaque white as an ARGB int.
                if (selectedIndex == position) {
                    nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                } else {
                    nameView.setTextColor(-1);
                }
            }

            @Override
            public void onClick(View v) {
                // Records the choice and passes the row position itself to selectAudioTrack as the
                // track index. The list is then redrawn to move the highlight just before the
                // dialog closes.
                selectedIndex = position;
                AudioController.getInstance().selectAudioTrack(position);
                TrackAdapter.this.notifyDataSetChanged();
                dismiss();
            }
        }
    }
}
