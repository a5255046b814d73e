package com.zaldavex.maker.ui.savedTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.share.SaveAndShareActivity;

import app.adapter.SavedAdapter;
import app.view.BaseActivity;
import e.d.a.g.savedtemplate.SavedTemplateCallback;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * "My saves": the posters exported by the editor under <external storage>/Cover maker/Saved/,
 * newest first; a tap opens one in the share screen, the remove button deletes it.
 */
public class SavedActivity extends BaseActivity {
    public List<String> savedItems = new ArrayList<>();
    public SavedAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        // listFiles gives null when the folder is missing or unreadable, and the list then stays
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Cover maker/Saved").listFiles();
        if (files != null) {
            // The editor names each file cm<millis>.png, so the names sort by age.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Absolute paths are stored, and openItem and deleteItem use them directly.
                savedItems.add(file.getAbsolutePath());
            }
        }
        // The adapter gets the same list, so both stay in the same order.
        adapter = new SavedAdapter(savedItems);
        adapter.listener = new SavedTemplateCallback(this);
        recyclerView = findViewById(R.id.reSaved);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    public void openItem(String path) {
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        // The share screen receives the absolute file path as "path".
        intent.putExtra("path", path);
        startActivity(intent);
    }

    public static void deleteItem(SavedActivity activity, int position) {
        // The result of delete is ignored, so the entry leaves the list even if the file stays.
        new File(activity.savedItems.get(position)).delete();
        activity.savedItems.remove(position);
        // Every position is rebound, since each item keeps the position it was bound with.
        activity.adapter.notifyDataSetChanged();
    }
}
