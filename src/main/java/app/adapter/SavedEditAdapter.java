/*
 * Binds saved edits without a list of its own. The item count and the item opened on a tap both
 * come from the savedItems list of the activity held by the listener, which is cast to
 * EditedPreviewLoader. Preview images are filled in by the listener through loadPreview. Removals
 * go to the static SavedEditActivity.deleteItem with the bound position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.savedEdit.SavedEditActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import e.d.a.g.savededit.EditedPreviewLoader;

import film.poster.photo.maker.R;

public class SavedEditAdapter extends RecyclerView.Adapter {
    public SavedEditCallback listener;

    @Override
    public int getItemCount() {
        // The cast means the constructor must receive an EditedPreviewLoader. The count follows
        // the activity's list at whatever moment RecyclerView asks for it.
        return ((EditedPreviewLoader) this.listener).activity.savedItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SavedEditViewHolder savedEditViewHolder = (SavedEditViewHolder) holder;
        this.listener.loadPreview(position, savedEditViewHolder.thumbnail);
        savedEditViewHolder.thumbnail.setOnClickListener(view -> {
            SavedEditActivity activity = ((EditedPreviewLoader) this.listener).activity;
            // The activity's selectedPosition is set before openItem runs, so it already holds
            // this index when openItem is called.
            activity.selectedPosition = position;
            activity.openItem(activity.savedItems.get(position));
        });
        // The bound position is passed to deleteItem; it stays correct only if the list is rebound
        // after each deletion.
        savedEditViewHolder.removeButton.setOnClickListener(view -> SavedEditActivity.deleteItem(((EditedPreviewLoader) this.listener).activity, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A throwaway RelativeLayout gives the inflated layout params a parent type, and false
        // leaves attaching to RecyclerView.
        return new SavedEditViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.save_edit_item, new RelativeLayout(viewGroup.getContext()), false));
    }

    public SavedEditAdapter(SavedEditCallback savedEditCallback) {
        this.listener = savedEditCallback;
    }

    public interface SavedEditCallback {
        void loadPreview(int position, RoundedImageView imgView);
    }

    public class SavedEditViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public RelativeLayout removeButton;

        public SavedEditViewHolder(View view) {
            super(view);
            view.findViewById(R.id.rootThumbnails);
            this.thumbnail = view.findViewById(R.id.thumbnails);
            this.removeButton = view.findViewById(R.id.llRemove);
        }
    }
}
