/*
 * Binds a list of sticker group names, each row showing the name, a thumbnail filled in by the
 * owner through thumbnailLoader, and a highlight for the row at selectedPosition. Taps report the
 * adapter position through listener. The owner moves the highlight with selectPosition, which
 * rebinds only the rows that change.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.swipe.PositionListener;

import film.poster.photo.maker.R;

import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public PositionListener listener;
    /**
     * Holds the row that was highlighted before the last selectPosition call, so that row can be
     * rebound without its highlight.
     */
    public int previousPosition;
    public int selectedPosition = -1;
    /**
     * Reuses the background group callback type. Unlike the background group list, an exception
     * thrown here is not caught and propagates out of onBindViewHolder.
     */
    public BackgroundGroupAdapter.BackgroundGroupCallback thumbnailLoader;

    public List<String> items;

    public StickerGroupAdapter(List<String> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerGroupViewHolder stickerGroupViewHolder = (StickerGroupViewHolder) holder;
        stickerGroupViewHolder.title.setText(this.items.get(position));
        this.thumbnailLoader.loadThumbnail(position, stickerGroupViewHolder.image);
        TextView textView = stickerGroupViewHolder.title;
        // Starts at white and switches to the selected color only for the row at selectedPosition.
        // Setting it on every bind clears any highlight a recycled row carried over.
        int colorId = R.color.white;
        if (this.selectedPosition == position) {
            colorId = R.color.selected_text;
        }
        textView.setTextColor(this.context.getResources().getColor(colorId));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new StickerGroupViewHolder(LayoutInflater.from(this.context).inflate(R.layout.sticker_group_item, viewGroup, false));
    }

    /**
     * Moves the highlight and rebinds just the two affected rows. For example, with row 2
     * selected, selectPosition(5) stores 2 in previousPosition, sets 5, then rebinds rows 5 and 2.
     * Selecting the already selected row rebinds that one row twice.
     */
    public void selectPosition(int position) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(this.selectedPosition);
        notifyItemChanged(this.previousPosition);
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public TextView title;
        public LinearLayout root;

        public StickerGroupViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imv);
            this.title = view.findViewById(R.id.tvGroup);
            this.root = view.findViewById(R.id.root);
            this.root.setOnClickListener(view1 -> StickerGroupAdapter.this.listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
