package app.template2;

import app.util.DensityUtil;

import com.zaldavex.maker.ui.main.TemplateListActivity;

import app.adapter.TemplateAdapter;

public class TemplateSelectListener implements TemplateAdapter.TemplateClickListener {

    public final TemplateListActivity activity;
    /**
     * Stored but never read by onItemClick, which uses the clicked position instead.
     */
    public final int index;

    public TemplateSelectListener(TemplateListActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onItemClick(int position) {
        // The template path is passed through DensityUtil.resolveLink before it reaches the editor.
        activity.openEditor(DensityUtil.resolveLink(activity.templateInfos.get(position).link));
    }
}
