/*
 * Shows a list of colour swatches plus one extra cell at the end. Positions 0 to length-1 map to
 * entries of colors, and position colors.length is the custom-colour cell. A tap on a swatch
 * stores the colour through setSelectedColor, which rebinds every row so the check follows it. The
 * listener hears about a tap only after the adapter's own state is updated.
 */
package adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import media.video.hdplayer.videoplayer.R;

/**
 * The ready-made accent colours as round swatches, the chosen one with a check mark, and a last
 * cell that opens the free colour picker.
 */
public class AccentColorAdapter extends RecyclerView.Adapter<AccentColorAdapter.ColorHolder> {

    public interface OnAccentColorSelectListener {
        void onColorSelected(int color);

        /** The last cell, after the colours, asks for a colour of one's own. */
        void onCustomColorClick();
    }

    private final LayoutInflater inflater;
    private final int[] colors;
    /**
     * Compared by value with each entry, so if colors holds the same value twice, both swatches
     * show the check.
     */
    private int selectedColor;
    private OnAccentColorSelectListener listener;

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    public void setOnAccentColorSelectListener(OnAccentColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.item_accent_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // colors.length is one past the last swatch, which is the cell added by the +1 in
        // getItemCount.
        if (position == colors.length) {
            holder.imageView.setBackgroundResource(R.drawable.vector_custom_color);
            // Clears any check mark left over from when this recycled holder showed a swatch.
            holder.imageView.setImageDrawable(null);
            return;
        }
        // A new oval is made on every bind, so swatches never share one mutable drawable.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        holder.imageView.setBackground(swatch);
        // Resource id 0 removes the image, so an unselected swatch loses a check from an earlier
        // bind.
        holder.imageView.setImageResource(colors[position] == selectedColor ? R.drawable.vector_check : 0);
    }

    @Override
    public int getItemCount() {
        // With an empty colors array, only the custom-colour cell shows.
        return colors.length + 1;
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        ColorHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.accent_color_swatch);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or the data has just
            // changed, and then colors[position] cannot be used.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == colors.length) {
                if (listener != null) {
                    listener.onCustomColorClick();
                }
                return;
            }
            // The state is updated and rebound before the listener runs, so the listener sees the
            // check already moved.
            setSelectedColor(colors[position]);
            if (listener != null) {
                listener.onColorSelected(colors[position]);
            }
        }
    }
}
