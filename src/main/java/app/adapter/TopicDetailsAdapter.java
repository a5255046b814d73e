/*
 * Binds a horizontal row of topic thumbnails. Each is loaded from assetsUrl plus its thumb at
 * 200×200 pixels, and a tap passes that item's link string to the TopicDetailsCallback in
 * listener. Instances are built per section by the outer topic list, which supplies the sliders
 * and the callback.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.MathUtil;
import app.network.ServerConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.model.SliderItem;

import film.poster.photo.maker.R;

import java.util.List;

public class TopicDetailsAdapter extends RecyclerView.Adapter {
    public Context context;
    public TopicDetailsCallback listener;

    public List<SliderItem> items;

    public interface TopicDetailsCallback {
        void onTopicClick(String link);
    }

    public TopicDetailsAdapter(List<SliderItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicDetailsViewHolder topicDetailsViewHolder = (TopicDetailsViewHolder) holder;
        // The address is ServerConfig.assetsUrl followed by thumb, and the decode size is fixed at
        // 200×200 pixels.
        Glide.with(this.context).load(MathUtil.newBuilder(ServerConfig.assetsUrl).append(this.items.get(position).thumb).toString()).apply(new RequestOptions().override(200, 200)).into(topicDetailsViewHolder.image);
        // The link is read from items when the tap happens, at the position captured during this
        // bind.
        topicDetailsViewHolder.image.setOnClickListener(view -> this.listener.onTopicClick(this.items.get(position).link));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new TopicDetailsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.topic_details_item, viewGroup, false));
    }

    public class TopicDetailsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TopicDetailsViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imv);
            view.findViewById(R.id.root);
        }
    }
}
