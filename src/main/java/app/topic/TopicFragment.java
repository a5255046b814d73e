/*
 * Builds a vertical list of section rows from the sections field, which the caller must fill
 * before the view is created, because the adapter is made from it in onCreateView. Template taps
 * in each row go to a TopicItemListener that holds this fragment. The "span" argument is read into
 * spanCount when the view is made.
 */
package app.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TopicTemplateAdapter;
import app.model.SectionItem;
import app.view.DismissFragment;

import film.poster.photo.maker.R;

import java.util.List;

/**
 * Sections of one style, one row each with its templates; shown over the style list.
 */
public class TopicFragment extends DismissFragment {
    public List<SectionItem> sections;
    public int spanCount;
    public RecyclerView recyclerView;
    public TopicTemplateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.topic_fragment, container, false);
        // getArguments() must be set before this runs, and getInt gives 0 when "span" is missing.
        spanCount = getArguments().getInt("span");
        recyclerView = rootView.findViewById(R.id.reTopic);
        adapter = new TopicTemplateAdapter(sections);
        adapter.listener = new TopicItemListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
