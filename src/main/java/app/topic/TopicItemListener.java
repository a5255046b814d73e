/*
 * Receives template events from the topic adapter and keeps the fragment that created it.
 */
package app.topic;

import app.adapter.TopicTemplateAdapter;

public class TopicItemListener implements TopicTemplateAdapter.TopicTemplateCallback {
    public final TopicFragment fragment;

    public TopicItemListener(TopicFragment fragment) {
        this.fragment = fragment;
    }
}
