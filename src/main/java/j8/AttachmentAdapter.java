/*
 * Feeds a RecyclerView of attachment images. setData rebuilds the list and appends the ADD_URI
 * sentinel, onBindViewHolder draws each entry through Glide or as the add icon, and each holder
 * reports taps to the listener with the tapped Uri. The listener tells the add tile from a picture
 * by comparing the Uri with ADD_URI.
 */
package j8;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ib.AttachmentClickListener;
import media.video.hdplayer.videoplayer.R;

/**
 * The pictures attached to a feedback, followed by an add tile (ADD_URI) while fewer than the
 * most allowed are attached.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {
    public static final Uri ADD_URI = Uri.parse("attachment://add");
    private static final int MAX_ATTACHMENTS = 6;

    private final LayoutInflater inflater;
    private final List<Uri> items = new ArrayList<>();
    private AttachmentClickListener<Uri> listener;

    public AttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Copies the given Uris into items, and null counts as none. With 4 attachments the list holds
     * 5 entries, the last being ADD_URI; with 6 or more, no add tile is appended.
     */
    public void setData(List<Uri> attachments) {
        items.clear();
        if (attachments != null) {
            items.addAll(attachments);
        }
        if (items.size() < MAX_ATTACHMENTS) {
            items.add(ADD_URI);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AttachmentClickListener<Uri> listener) {
        this.listener = listener;
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentHolder(inflater.inflate(R.layout.item_feedback_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        Uri uri = items.get(position);
        if (ADD_URI.equals(uri)) {
            // Clearing first cancels any Glide load still pending for this recycled view, so that
            // load cannot replace the add icon later.
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.ic_add);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.imageView).load(uri).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        AttachmentHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.attachment_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the adapter is updating. Such taps, and taps with
            // no listener set, are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.handleItemClick(items.get(position), v, position);
            }
        }
    }
}
