/*
 * Shows the templates passed in the "list" extra as a grid and starts the editor for one of them,
 * passing result code 141 back up the chain. onCreate turns each SliderItem into a PreviewItem
 * that carries only the thumb, then gives that list to a TemplateAdapter whose selection goes to a
 * TemplateSelectListener built on this activity. openEditor starts EditActivity with request code
 * 99, and onActivityResult finishes this screen when the editor answers 141.
 */
package com.zaldavex.maker.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.adapter.TemplateAdapter;
import app.model.PreviewItem;
import app.model.SliderItem;
import app.template2.TemplateSelectListener;
import app.view.BaseActivity;

import film.poster.photo.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the templates of one section ("list" extra) in "span" columns; a tap opens the editor.
 */
public class TemplateListActivity extends BaseActivity {
    public List<SliderItem> templateInfos;
    public RecyclerView recyclerView;
    public TemplateAdapter templateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_list);
        // With no "span" extra the grid has 2 columns.
        int span = getIntent().getIntExtra("span", 2);
        // The caller must put a serializable List of SliderItem under "list"; the loop below walks
        // it directly, so a missing extra makes it throw.
        templateInfos = (List<SliderItem>) getIntent().getSerializableExtra("list");
        List<PreviewItem> previews = new ArrayList<>();
        for (SliderItem slider : templateInfos) {
            PreviewItem preview = new PreviewItem();
            // Only the thumb reaches the adapter, stored in the preview's text field, so previews
            // keep the list's order and index.
            preview.text = slider.thumb;
            previews.add(preview);
        }
        templateAdapter = new TemplateAdapter(previews);
        templateAdapter.listener = new TemplateSelectListener(this, 0);
        recyclerView = findViewById(R.id.reTemplate);
        recyclerView.setLayoutManager(new GridLayoutManager(this, span));
        recyclerView.setAdapter(templateAdapter);
    }

    public void openEditor(String link) {
        Intent intent = new Intent(this, EditActivity.class);
        // Same extras as StyleTemplateActivity.openEditor: "334" is the editor's download branch.
        intent.putExtra("file", "334");
        intent.putExtra("link", link);
        // onActivityResult below ignores the request code, so any child screen that answers 141
        // closes this one.
        startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 141 closes the chain back to home, as in StyleTemplateActivity.
        if (resultCode == 141) {
            setResult(141, new Intent());
            finish();
        }
    }
}
