package actions;

import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel;

import issue.layout.ArticleTag;

/**
 * A tag's span was tapped: the panel's listener, if one is set, is told which tag.
 */
public final class TagClickHandler implements Runnable {

    public final TagsPanel panel;
    public final ArticleTag tag;

    public TagClickHandler(TagsPanel panel, ArticleTag tag) {
        this.panel = panel;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (panel.listener != null) {
            panel.listener.onTagClick(tag);
        }
    }
}
