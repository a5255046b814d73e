package app.edit;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.adapter.LayerAdapter;

/**
 * Layer list listener bound to the activity; it declares no overrides of its own.
 */
public class EditCallbacks implements LayerAdapter.LayerListener {


    public final EditActivity activity;

    public EditCallbacks(EditActivity editActivity) {
        activity = editActivity;
    }


}
