/*
 * Binds template previews as a list of images. Each image is loaded with Glide from a value
 * derived from the item's text field, and an overlay layout's visibility follows the item's
 * selected flag. Taps are forwarded as adapter positions to a TemplateClickListener, so the owner
 * must set listener before the first tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.model.PreviewItem;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter {
    public Context context;
    public TemplateClickListener listener;

    public List<PreviewItem> items;

    public interface TemplateClickListener {
        void onItemClick(int position);
    }

    public TemplateAdapter(List<PreviewItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        PreviewItem previewItem = this.items.get(position);
        // DensityUtil.toUrl is applied to the item's text field, and Glide loads its result into
        // the image.
        Glide.with(this.context).load(DensityUtil.toUrl(previewItem.text)).into(templateViewHolder.image);
        // Selected items hide the video layout and other items show it.
        templateViewHolder.videoLayout.setVisibility(previewItem.isSelected() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new TemplateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_template, viewGroup, false));
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout videoLayout;

        public TemplateViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imv);
            // The listener is set once per holder; getAdapterPosition() finds the position when the
            // click happens.
            this.image.setOnClickListener(view1 -> TemplateAdapter.this.listener.onItemClick(getAdapterPosition()));
            // This view is looked up after the click listener is attached. It is first read in
            // onBindViewHolder, which always runs after this constructor.
            this.videoLayout = view.findViewById(R.id.rlt_item_template_video);
        }
    }
}
