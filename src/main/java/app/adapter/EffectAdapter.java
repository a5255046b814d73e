/*
 * Shows effect thumbnails from the assets' effect folder, with row 0 fixed to a "none" drawable. A
 * tap reports the row position to the PositionListener. The class has no setter for
 * selectedPosition, so a change to that public field shows up only after the affected rows are
 * notified. The context saved when a holder is created is the one used for Glide when binding.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * 效果适配器
 */

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<String> effects;
    /**
     * -1 means no row shows the selection marker.
     */
    public int selectedPosition = -1;
    public PositionListener listener;
    public int previousPosition;

    public EffectAdapter(List<String> effects) {
        this.effects = effects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.effect_item, null, false);
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectHolder mHolder = (EffectHolder) holder;
        RequestManager loader = Glide.with(context);
        RequestBuilder<Drawable> request = null;
        // Row 0 ignores effects.get(0), so the first entry only reserves the "none" slot.
        if (position == 0)
            request = loader.load(Integer.valueOf(R.drawable.none));
        else {
            Uri uri = Uri.parse("file:///android_asset/effect/" + effects.get(position));
            // 只有效果图片才限制为 200x200
            request = loader.load(uri).apply(new RequestOptions().override(200, 200));
        }

        // Both branches end here, so the "none" drawable and effect images load into the same
        // RoundedImageView.
        request.into(mHolder.imageView);
        // This is set on every bind so recycled holders lose a stale marker.
        mHolder.selectView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public class EffectHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;
        public LinearLayout selectView;

        public EffectHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv);
            selectView = itemView.findViewById(R.id.llSelect);
            // The position is read at tap time, so it matches the row's current place in the list.
            imageView.setOnClickListener(v -> listener.onPositionChanged(getAdapterPosition()));
        }
    }
}
