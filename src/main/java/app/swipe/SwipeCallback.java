package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

import c.s.d.j_2;

import app.adapter.LayerAdapter;
import app.adapter.LayerAdapter.LayerHolder;

/**
 * Item touch callback that lets layer rows be dragged to reorder and gives dragged rows a raised
 * look.
 */
public class SwipeCallback extends j_2.d_2 {

    public final SwipeHost adapter;

    public SwipeCallback(SwipeHost adapter) {
        this.adapter = adapter;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView
        .c0 viewHolder) {
        // Movement flags: dragging up and down, no swiping
        return 196611;
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // A non-zero state means a drag has started, so the held row is enlarged.
        if (actionState != 0
            && viewHolder instanceof LayerHolder) {
            final LayerHolder layerHolder = (LayerHolder) viewHolder;
            ((LayerAdapter) adapter).scaleUp(layerHolder);
        }
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        // The parent call runs first; then the row is shrunk back when the drag ends.
        super.a(recyclerView, viewHolder);
        if (viewHolder instanceof LayerHolder) {
            final LayerHolder layerHolder = (LayerHolder) viewHolder;
            ((LayerAdapter) adapter).scaleDown(layerHolder);
        }
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public void b(RecyclerView.c0 viewHolder, int direction) {

    }

    public interface SwipeHost {
    }
}
