/*
 * Lists the edit canvas's layers. Each PreviewItem is either a text layer, which has a title and a
 * StickerView, or an image layer, which has no title, a thumbnail and a StickerView2. Each row
 * shows lock state through its background and hidden state through an icon. Row and hide-button
 * taps reach EditActivity by casting listener to LayerCallbacks. onLayerMoved keeps this list and
 * the activity's canvas in the same order while a row is dragged, and scaleUp and scaleDown
 * enlarge a row and then restore it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.swipe.SwipeCallback;
import app.model.PreviewItem;
import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;
import app.edit.LayerCallbacks;
import app.edit.EditPanelListener;
import app.edit.TextSelectionCallbacks;

import film.poster.photo.maker.R;

import java.util.List;

/**
 * 图层适配器
 */


public class LayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback.SwipeHost {
    public Context context;
  /**
   * Needed by onLayerMoved. It must be set before a drag starts or the scroll call throws.
   */
  public LinearLayoutManager layoutManager;
    /**
     * Its order has to match the canvas order, because the hide button and the row click use the
     * same position on the activity's lists.
     */
    public List<PreviewItem> layers;

    public LayerListener listener;
    public int selectedPosition = -1;
    public int previousPosition = selectedPosition;

    public LayerAdapter(List<PreviewItem> layers) {
        this.layers = layers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_layer, parent, false);
        return new LayerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayerHolder h = (LayerHolder) holder;
        PreviewItem item = layers.get(position);
        boolean isLock, isHide;
        // A non-null title is what marks a text layer, so the view must be a StickerView. A
        // mismatch throws ClassCastException at the cast below.
        if (item.getTitle() != null) {
            h.nameView.setText(item.getTitle());
            h.nameView.setVisibility(View.VISIBLE);
            h.thumbView.setVisibility(View.INVISIBLE);
            StickerView v = (StickerView) item.view;
            isLock = v.isLocked();
            isHide = v.isHidden();
            // Unlocked layers get the blue gradient and locked ones the red gradient.
            if (!isLock) {
                h.rootView.setBackgroundResource(R.drawable.corner_gradient_blue);
            } else {
                h.rootView.setBackgroundResource(R.drawable.corner_red_gradient);
            }
        } else {
            h.nameView.setVisibility(View.INVISIBLE);
            h.thumbView.setVisibility(View.VISIBLE);
            h.thumbView.setImageBitmap(item.thumbnail);
            StickerView2 v = (StickerView2) item.view;
            // The two sticker classes expose the lock state under different method names, getLock
            // here and isLocked above.
            isLock = v.getLock();
            isHide = v.isHidden();
            if (!isLock)
                h.rootView.setBackgroundResource(R.drawable.corner_gradient_blue);
            else
                h.rootView.setBackgroundResource(R.drawable.corner_red_gradient);
        }

        if (selectedPosition == position) {
            h.selectView.setVisibility(View.VISIBLE);
        } else {
            h.selectView.setVisibility(View.INVISIBLE);
        }

        // The icon shows the state the layer is in now, e.g. a hidden layer shows hide_layer.
        h.hideIcon.setImageResource(isHide ? R.drawable.hide_layer : R.drawable.show_layer);


    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    /**
     * Saves the old selection so both rows rebind. Passing -1 just clears the highlight from the
     * previous row.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }


    /**
     * Called while dragging: notifies the move, swaps the items in the list and the views on the
     * canvas, then makes the moved row the selected one and scrolls to it.
     */
    public void onLayerMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        swapLayers(fromPosition, toPosition);
        ((LayerCallbacks) listener).activity.swapLayers(fromPosition, toPosition);
        selectedPosition = toPosition;
        // A null payload asks for a full rebind of the moved row, so its selection marker is
        // redrawn.
        notifyItemChanged(toPosition, null);
        layoutManager.scrollToPositionWithOffset(toPosition, 0);

    }

    /**
     * Swaps two entries in place, and both indexes must be valid. e.g. [A,B,C] with 0 and 2: after
     * remove(2) and add(2,A) the list is [A,B,A], and after remove(0) and add(0,C) it is [C,B,A].
     */
    public final void swapLayers(int fromPosition, int toPosition) {
        PreviewItem fromItem = layers.get(fromPosition);
        PreviewItem toItem = layers.get(toPosition);
        layers.remove(toPosition);
        layers.add(toPosition, fromItem);
        layers.remove(fromPosition);
        layers.add(fromPosition, toItem);
    }

    /**
     * Scales the row to 120% over 50ms in both directions as visual feedback that it is being
     * dragged.
     */
    public void scaleUp(LayerHolder h) {
        h.rootView.animate().scaleX(1.2f).setDuration(50)
                .start();

        h.rootView.animate().scaleY(1.2f).setDuration(50)
                .start();
        int position = h.getAdapterPosition();
        // Assumes the layer listener is an LayerCallbacks holding the activity; any other listener
        // throws here.
        EditActivity activity = ((LayerCallbacks) listener).activity;
        // 拖动的不是当前图层时取消选中
        if (activity.selectedIndex != position) {
            // Going through the activity's layerAdapter clears the highlight and redraws the row
            // that was selected before.
            activity.layerAdapter.setSelectedPosition(-1);
        }
    }

    /**
     * Returns the row to its normal size over the same 50ms.
     */
    public void scaleDown(LayerHolder h) {
        h.rootView.animate().scaleX(1).setDuration(50)
                .start();

        h.rootView.animate().scaleY(1).setDuration(50)
                .start();
    }

    public class LayerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView thumbView;
        public TextView nameView;
        public LinearLayout selectView;
        public ImageView hideIcon;
        public RelativeLayout hideButton;

        public LayerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);
            thumbView = itemView.findViewById(R.id.image);
            rootView = itemView.findViewById(R.id.root);
            selectView = itemView.findViewById(R.id.imvSelect);
            hideButton = itemView.findViewById(R.id.btnHide);
            hideIcon = itemView.findViewById(R.id.imvHide);

            // Toggles the layer's hidden flag according to its sticker type. If that sticker is
            // the one selected in the activity, its edit panel is refreshed so the panel matches
            // the new state. The row is then rebound so the eye icon switches.
            hideButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                LayerCallbacks callbacks = (LayerCallbacks) listener;
                View view = callbacks.activity.layerAdapter.layers.get(position).view;
                if (view instanceof StickerView2) {
                    ((StickerView2) view).toggleHidden();
                    EditActivity activity = callbacks.activity;
                    StickerView2 sticker = activity.selectedImageView;
                    if (view == sticker) {
                        ((EditPanelListener) activity.editModeListener).update(sticker);
                    }
                } else if (view instanceof StickerView) {
                    ((StickerView) view).toggleHidden();
                    EditActivity activity = callbacks.activity;
                    StickerView sticker = activity.selectedTextView;
                    if (view == sticker) {
                        ((TextSelectionCallbacks) activity.calloutListener).update(sticker);
                    }
                }
                callbacks.activity.layerAdapter.notifyItemChanged(position);
            });
            // Selects the layer's view on the canvas, moves the list highlight to this row and
            // shows the layer option bar and its more-options button.
            rootView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                LayerCallbacks callbacks = (LayerCallbacks) listener;
                // Reads the activity's layerViewItems, which must line up index for index with this
                // adapter's list.
                View view = callbacks.activity.layerViewItems.get(position).view;
                callbacks.activity.selectLayerView(view);
                callbacks.activity.layerAdapter.setSelectedPosition(position);
                callbacks.activity.llOptionLayer.setVisibility(View.VISIBLE);
                callbacks.activity.btnMoreOptionLayer.setVisibility(View.VISIBLE);
            });
        }
    }


    /**
     * Declares no methods. The adapter casts it to LayerCallbacks to reach the activity.
     */
    public interface LayerListener {
    }
}
