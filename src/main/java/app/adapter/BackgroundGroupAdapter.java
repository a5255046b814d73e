/*
 * Binds a list of background group names. Each row shows the name, a thumbnail filled in by the
 * owner through thumbnailLoader, and a highlight color when its index equals selectedPosition. Row
 * taps report the adapter position through listener. Nothing in this class writes
 * selectedPosition, so the owner sets it and rebinds the rows whose highlight changes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.swipe.PositionListener;

import film.poster.photo.maker.R;

import java.util.List;

public class BackgroundGroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public PositionListener listener;
    public int previousPosition;
    /**
     * -1 highlights no row, since no adapter position is negative.
     */
    public int selectedPosition = -1;
    public BackgroundGroupCallback thumbnailLoader;

    public List<String> items;

    public interface BackgroundGroupCallback {
        /**
         * Receives the row index and the thumbnail view to fill, so the owner decides where each
         * group's image comes from.
         */
        void loadThumbnail(int i, RoundedImageView roundedImageView);
    }

    public BackgroundGroupAdapter(List<String> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BackgroundGroupViewHolder backgroundGroupViewHolder = (BackgroundGroupViewHolder) holder;
        // The title is the group name string exactly as it sits in items.
        backgroundGroupViewHolder.title.setText(this.items.get(i));
        try {
            this.thumbnailLoader.loadThumbnail(i, backgroundGroupViewHolder.thumbnail);
        } catch (Exception ignored) {
            // A missing thumbnail does not prevent the group from being shown
        }
        // Unselected rows are opaque white.
        backgroundGroupViewHolder.title.setTextColor(this.selectedPosition == i ? this.context.getResources().getColor(R.color.selected_text) : Color.WHITE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        return new BackgroundGroupViewHolder(LayoutInflater.from(this.context).inflate(R.layout.background_group_item, viewGroup, false));
    }

    public class BackgroundGroupViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView title;
        public RelativeLayout root;

        public BackgroundGroupViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.imvThumbnails);
            this.title = view.findViewById(R.id.tvGroup);
            this.root = view.findViewById(R.id.root);
            // The tap reads getAdapterPosition() when it happens, so a row that has moved since
            // binding still reports its current index.
            this.root.setOnClickListener(view1 -> BackgroundGroupAdapter.this.listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
