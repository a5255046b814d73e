/*
 * Binds saved items given as file paths: each file is loaded as a thumbnail with Glide, and each
 * row gets an open action and a remove action. Both actions cast listener to SavedTemplateCallback
 * and work on its activity. Opening reads the activity's own savedItems list at the same index, so
 * that list must keep the same order as items. Removal goes to the static SavedActivity.deleteItem
 * with the bound index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.savedTemplate.SavedActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import e.d.a.g.savedtemplate.SavedTemplateCallback;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.List;

public class SavedAdapter extends RecyclerView.Adapter {
    /**
     * Typed as the empty SavedCallback, but the click handlers cast it to SavedTemplateCallback,
     * so any other implementation ends in ClassCastException on the first tap.
     */
    public SavedCallback listener;
    public Context context;

    public List<String> items;

    public SavedAdapter(List<String> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SavedViewHolder savedViewHolder = (SavedViewHolder) holder;
        // A failed load is only logged with its stack trace, and the row still gets both click
        // handlers below.
        try {
            File file = new File(this.items.get(position));
            Glide.with(this.context).load(file).into(savedViewHolder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is captured at bind time; after a removal without rebinding, a stale
        // index can reach savedItems.
        savedViewHolder.thumbnail.setOnClickListener(view -> {
            SavedActivity activity = ((SavedTemplateCallback) listener).activity;
            activity.openItem(activity.savedItems.get(position));
        });
        savedViewHolder.removeButton.setOnClickListener(view -> SavedActivity.deleteItem(((SavedTemplateCallback) listener).activity, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        // A throwaway RelativeLayout is passed as parent so the item's layout params resolve
        // against that type. false keeps the view detached until RecyclerView adds it.
        return new SavedViewHolder(LayoutInflater.from(this.context).inflate(R.layout.saved_item, new RelativeLayout(this.context), false));
    }

    public interface SavedCallback {
    }

    public class SavedViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public RelativeLayout removeButton;

        public SavedViewHolder(View view) {
            super(view);
            view.findViewById(R.id.rootThumbnails);
            this.thumbnail = view.findViewById(R.id.thumbnails);
            this.removeButton = view.findViewById(R.id.llRemove);
        }
    }
}
