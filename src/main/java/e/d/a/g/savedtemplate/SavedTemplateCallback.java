/*
 * Stores the saved-templates activity for the adapter's callback interface and declares no methods
 * of its own.
 */
package e.d.a.g.savedtemplate;

import com.zaldavex.maker.ui.savedTemplate.SavedActivity;

import app.adapter.SavedAdapter;

public class SavedTemplateCallback implements SavedAdapter.SavedCallback {

    public final SavedActivity activity;

    public SavedTemplateCallback(SavedActivity activity) {
        this.activity = activity;
    }

}
