/*
 * Binds style choices, each drawn as a background layer with an optional text layer on top. The
 * background is either an image fetched from assetsUrl plus bg, or a solid color when color is
 * set. The text layer is loaded from assetsUrl plus bgText. A tap on either layer reports the same
 * adapter position through listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.MathUtil;
import app.network.ServerConfig;
import com.bumptech.glide.Glide;
import app.swipe.PositionListener;
import app.model.BackgroundItem;

import film.poster.photo.maker.R;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter {
    public Context context;
    public PositionListener listener;

    public List<BackgroundItem> items;

    public StyleAdapter(List<BackgroundItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StyleViewHolder styleViewHolder = (StyleViewHolder) holder;
        BackgroundItem backgroundItem = this.items.get(position);
        // The text image is loaded only when bgText exists; otherwise a recycled view's earlier
        // text image is cleared.
        if (backgroundItem.bgText != null) {
            Glide.with(this.context).load(MathUtil.newBuilder(ServerConfig.assetsUrl).append(backgroundItem.bgText).toString()).into(styleViewHolder.textImage);
        } else {
            Glide.with(this.context).clear(styleViewHolder.textImage);
        }
        // A null color means the background is the image at assetsUrl plus bg. Otherwise any
        // pending or earlier image request on the view is cleared first, so it cannot land over
        // the solid color.
        if (backgroundItem.color == null) {
            Glide.with(this.context).load(MathUtil.newBuilder(ServerConfig.assetsUrl).append(backgroundItem.bg).toString()).into(styleViewHolder.backgroundImage);
        } else {
            Glide.with(this.context).clear(styleViewHolder.backgroundImage);
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot parse.
            styleViewHolder.backgroundImage.setBackgroundColor(Color.parseColor(backgroundItem.color));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new StyleViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_style, viewGroup, false));
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView textImage;
        public ImageView backgroundImage;

        public StyleViewHolder(View view) {
            super(view);
            this.textImage = view.findViewById(R.id.imvText);
            this.backgroundImage = view.findViewById(R.id.imvBg);
            // Both layers report the same adapter position, so tapping the text or the background
            // selects the same item.
            this.backgroundImage.setOnClickListener(view1 -> StyleAdapter.this.listener.onPositionChanged(getAdapterPosition()));
            this.textImage.setOnClickListener(view1 -> StyleAdapter.this.listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
