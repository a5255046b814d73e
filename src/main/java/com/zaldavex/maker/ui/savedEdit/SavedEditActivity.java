/*
 * Lists the edits saved as JSON files under EDITED + "edit/", reopens one in EditActivity through
 * the "json_save" branch, and deletes entries with their files. loadItems rebuilds savedItems from
 * disk, in reverse name order, and runs at start and again after every return from the editor. An
 * entry's preview file is named by its "idLayout" value, and its background and effect files by
 * its "name", which several entries may share; deleteItem removes those two only when no remaining
 * entry has the same name. selectedPosition starts at -1, which makes onActivityResult skip its
 * removal.
 */
package com.zaldavex.maker.ui.savedEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.adapter.SavedEditAdapter;
import app.util.DensityUtil;
import app.view.BaseActivity;
import e.d.a.g.savededit.EditedPreviewLoader;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * "My edits": the edits saved by EditActivity.SaveEditTask, each opened again in the editor or
 * deleted with its files.
 */
public class SavedEditActivity extends BaseActivity {

    /**
     * A fixed absolute folder with the subfolders edit/, preview/, background/ and effect/ used
     * below.
     */
    public static final String EDITED = "/data/data/film.poster.photo.maker/file/edited/";

    public List<SavedItem> savedItems = new ArrayList<>();
    public int selectedPosition = -1;
    public SavedEditAdapter adapter;

    /**
     * path is the full path of the edit's JSON, fileName its "idLayout" value (the preview file),
     * name its "name" value (the background and effect files).
     */
    public static class SavedItem {
        public String path;
        public String fileName;
        public String name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_edit);
        RecyclerView recycler = findViewById(R.id.reSavedEdit);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The list is filled before the adapter is built.
        loadItems();
        adapter = new SavedEditAdapter(new EditedPreviewLoader(this));
        recycler.setAdapter(adapter);
    }

    // Newest first; the preview and the background/effect key come from the edit's JSON
    public void loadItems() {
        savedItems.clear();
        // File.list returns null when the folder is missing or can't be read; the list then stays
        // empty.
        String[] files = new File(EDITED + "edit/").list();
        if (files == null) {
            return;
        }
        // Reverse string order, so "b" comes before "a".
        Arrays.sort(files, Collections.reverseOrder());
        for (String file : files) {
            try {
                JSONObject json = new JSONObject(DensityUtil.readText(EDITED + "edit/" + file));
                SavedItem item = new SavedItem();
                item.path = EDITED + "edit/" + file;
                item.fileName = json.getString("idLayout");
                item.name = json.getString("name");
                savedItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openItem(SavedItem item) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("file", "json_save");
        intent.putExtra("path", item.path);
        startActivityForResult(intent, 99);
    }

    // The editor answers RESULT_OK when it saved the opened edit again as a new one: the old
    // entry's own files go, the shared background and effect stay
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bounds check covers the -1 start value and a position left over from a list that has
        // since shrunk.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK && selectedPosition >= 0 && selectedPosition < savedItems.size()) {
            SavedItem item = savedItems.get(selectedPosition);
            new File(item.path).delete();
            new File(EDITED + "preview/" + item.fileName).delete();
        }
        // Reloading on every result, cancel included, picks up any edit the editor wrote.
        loadItems();
        adapter.notifyDataSetChanged();
    }

    public static void deleteItem(SavedEditActivity activity, int position) {
        // Removing first means the loop below compares only against the other entries.
        SavedItem item = activity.savedItems.remove(position);
        new File(item.path).delete();
        new File(EDITED + "preview/" + item.fileName).delete();
        boolean shared = false;
        for (SavedItem other : activity.savedItems) {
            // Any match sets shared. With two entries named "t1", deleting one finds the other and
            // keeps background/t1 and effect/t1; deleting the last one then removes them.
            shared |= item.name.equals(other.name);
        }
        // Edits of the same template share their background and effect files
        if (!shared) {
            new File(EDITED + "background/" + item.name).delete();
            new File(EDITED + "effect/" + item.name).delete();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
