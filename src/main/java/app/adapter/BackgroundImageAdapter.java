/*
 * Shows background thumbnails loaded from the app's assets, with the first row fixed to a "none"
 * drawable instead of an asset. A tap on a thumbnail only reports its adapter position to the
 * PositionListener. The highlight moves when setSelectedPosition is called, which redraws the old
 * and new rows. The context saved in onCreateViewHolder is the one onBindViewHolder hands to
 * Glide.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.swipe.PositionListener;

import film.poster.photo.maker.R;

import java.util.List;

/**
 * 背景适配器
 */
public class BackgroundImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public List<String> items;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public PositionListener listener;
    public int previousPosition;

    public BackgroundImageAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder has no parent view and needs a context for Glide.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.background_image_item, parent, false);
        return new BackgroundImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundImageHolder imageHolder = (BackgroundImageHolder) holder;
        RequestManager loader = Glide.with(context);
        RequestBuilder<Drawable> request = null;
        // Row 0 never reads items.get(0), so the list's first entry only reserves the slot for the
        // "none" choice.
        if (position == 0) {
            request = loader.load(Integer.valueOf(R.drawable.none));
        } else {
            Uri uri = Uri.parse("file:///android_asset/" + items.get(position));
            request = loader.load(uri);
        }
        // The 200x200 override is applied to both branches, so the "none" drawable and asset
        // images are decoded at thumbnail size.
        request.apply(new RequestOptions().override(200, 200)).into(imageHolder.imageView);

        // INVISIBLE rather than GONE keeps the marker's space, so rows do not change size when
        // selected.
        imageHolder.selectView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The old value is saved before it is overwritten so both rows get rebound, e.g. moving from 3
     * to 5 redraws row 5 and then row 3.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    public class BackgroundImageHolder extends RecyclerView.ViewHolder {

        public RoundedImageView imageView;
        public LinearLayout selectView;

        public BackgroundImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItem);
            RelativeLayout root = itemView.findViewById(R.id.root);
            selectView = itemView.findViewById(R.id.select);
            // The position is read at click time, so it stays correct after rows are inserted or
            // moved.
            imageView.setOnClickListener(v -> listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
