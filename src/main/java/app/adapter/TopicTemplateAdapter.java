/*
 * Binds a vertical list of sections, each with a title, a horizontal inner list of its sliders,
 * and a more button. Every bind builds a fresh TopicDetailsAdapter for that section's sliders.
 * Inner lists share one view pool, so thumbnail views move between rows. Both the inner taps and
 * the more button cast listener to TopicItemListener and reach a StyleTemplateActivity through its
 * fragment.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.StyleTemplateActivity;

import app.model.SectionItem;
import app.topic.TopicItemListener;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.util.List;

public class TopicTemplateAdapter extends RecyclerView.Adapter {
    public Context context;
    public TopicTemplateCallback listener;
    /**
     * One pool shared by every row's inner list, so thumbnail views scrolled out of one row can be
     * reused by another.
     */
    public RecyclerView.RecycledViewPool viewPool;

    public List<SectionItem> items;


    public interface TopicTemplateCallback {
    }

    public TopicTemplateAdapter(List<SectionItem> list) {
        this.items = list;
        this.viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopicTemplateViewHolder topicTemplateViewHolder = (TopicTemplateViewHolder) holder;
        SectionItem sectionItem = this.items.get(position);
        topicTemplateViewHolder.title.setText(sectionItem.name);
        // A new inner adapter and layout manager are built on every bind, so a recycled row always
        // shows the sliders of its current section.
        TopicDetailsAdapter topicDetailsAdapter = new TopicDetailsAdapter(sectionItem.sliders);
        // Inner taps cast listener to TopicItemListener and its fragment's activity to
        // StyleTemplateActivity, then open the editor on the link after it passes through
        // DensityUtil.resolveLink.
        topicDetailsAdapter.listener = new TopicDetailsAdapter.TopicDetailsCallback() {
            @Override
            public void onTopicClick(String link) {
                ((StyleTemplateActivity) ((TopicItemListener) TopicTemplateAdapter.this.listener).fragment.getActivity()).openEditor(DensityUtil.resolveLink(link));
            }
        };
        topicTemplateViewHolder.details.setRecycledViewPool(this.viewPool);
        topicTemplateViewHolder.details.setLayoutManager(new LinearLayoutManager(topicTemplateViewHolder.details.getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicTemplateViewHolder.details.setAdapter(topicDetailsAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new TopicTemplateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.topic_template_item, viewGroup, false));
    }

    public class TopicTemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView details;
        public ImageButton moreButton;

        public TopicTemplateViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.details = view.findViewById(R.id.reDetails);
            this.moreButton = view.findViewById(R.id.btnMore);
            this.moreButton.setOnClickListener(view1 -> {
                // This position indexes fragment.sections, not items, so the two lists must keep
                // the same order. The chosen section's sliders go to openTemplateList with the
                // fragment's spanCount and false.
                int position = getAdapterPosition();
                TopicItemListener topicItemListener = (TopicItemListener) TopicTemplateAdapter.this.listener;
                ((StyleTemplateActivity) topicItemListener.fragment.getActivity()).openTemplateList(
                        topicItemListener.fragment.sections.get(position).sliders, topicItemListener.fragment.spanCount, false);
            });
        }
    }
}
