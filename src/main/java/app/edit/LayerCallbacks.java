/*
 * Keeps a reference to the edit activity for layer-list callbacks and declares no overrides of its
 * own.
 */
package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.adapter.LayerAdapter;

public class LayerCallbacks implements LayerAdapter.LayerListener {


    public final EditActivity activity;

    public LayerCallbacks(EditActivity editActivity) {
        activity = editActivity;
    }


}
