/*
 * Shows colour swatches from a list of colour strings, where the literal entry "none" shows a
 * separate icon instead of a coloured card. Taps on either the card or the icon report the row
 * position to OnColorClickListener. setSelectedPosition moves the selection marker by rebinding
 * the previous and new rows, and onBindViewHolder shows the marker on the selected row only.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import film.poster.photo.maker.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<String> colors;

    public int selectedPosition = -1;
    /**
     * Starts at -1, copied from selectedPosition's initial value.
     */
    public int previousPosition = selectedPosition;
    public OnColorClickListener listener;

    public ColorAdapter(final List<String> colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        context = viewGroup.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.color_item, viewGroup, false);
        return new ColorHolder(view);
    }


    /**
     * Saves the old selection first so both rows are redrawn, e.g. going from 2 to 7 rebinds 7 and
     * then 2.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorHolder colorHolder = (ColorHolder) holder;
        final String color = colors.get(position);
        // The match is exact and case-sensitive. Any other string goes to Color.parseColor, e.g.
        // "#FF0000" gives red, and a string it cannot parse throws IllegalArgumentException.
        if (color.equals("none")) {
            colorHolder.noneView.setVisibility(View.VISIBLE);
            colorHolder.colorView.setVisibility(View.INVISIBLE);
        } else {
            colorHolder.noneView.setVisibility(View.INVISIBLE);
            colorHolder.colorView.setVisibility(View.VISIBLE);
            colorHolder.colorView.setCardBackgroundColor(Color.parseColor(color));

        }

        // This is evaluated on every bind, so a recycled holder drops a stale marker.
        if (selectedPosition == position)
            colorHolder.selectView.setVisibility(View.VISIBLE);
        else colorHolder.selectView.setVisibility(View.INVISIBLE);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public CardView colorView;
        public View selectView;
        public ImageView noneView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorItem);
            selectView = itemView.findViewById(R.id.viewSelect);
            noneView = itemView.findViewById(R.id.noneView);


            // Both views report the same adapter position, so the listener cannot tell a colour
            // tap from a "none" tap except by the list entry.
            colorView.setOnClickListener(v -> listener.onClick(getAdapterPosition()));
            noneView.setOnClickListener(v -> listener.onClick(getAdapterPosition()));
        }
    }


    /**
     * Receives the adapter position of the tapped swatch. That position is also the index into
     * colors.
     */
    public interface OnColorClickListener {
        void onClick(int position);
    }
}
