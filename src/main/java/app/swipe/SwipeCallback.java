/*
 * Drives drag-to-reorder for a RecyclerView of layers through ItemTouchHelper: a long press starts
 * a drag, the picked LayerHolder row is enlarged, each move is forwarded to the adapter as a
 * from/to position pair, and the row is shrunk back on release. Swiping is turned off.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.adapter.LayerAdapter;
import app.adapter.LayerAdapter.LayerHolder;

public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Typed as the empty SwipeHost marker but cast to LayerAdapter at every use, so any other host
     * makes those calls throw ClassCastException.
     */
    public final SwipeHost adapter;

    public SwipeCallback(SwipeHost adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView
        .ViewHolder viewHolder) {
        // Movement flags: dragging up and down, no swiping
        return 196611;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, such as a drag start, enlarges the row; other holder types are
        // ignored.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
            && viewHolder instanceof LayerHolder) {
            final LayerHolder layerHolder = (LayerHolder) viewHolder;
            ((LayerAdapter) adapter).scaleUp(layerHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so ItemTouchHelper restores the view before the adapter shrinks it.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof LayerHolder) {
            final LayerHolder layerHolder = (LayerHolder) viewHolder;
            ((LayerAdapter) adapter).scaleDown(layerHolder);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        ((LayerAdapter) adapter).onLayerMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true reports the move as applied, so ItemTouchHelper keeps dragging from the
        // new slot.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public interface SwipeHost {
    }
}
