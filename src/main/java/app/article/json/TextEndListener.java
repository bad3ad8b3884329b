/*
 * End-of-text listener with two modes chosen by kind. Kind 0 parses the text as a page rectangle
 * for the current article's link, and any other kind stores the raw text in a ValueHolder.
 */
package app.article.json;

import android.sax.EndTextElementListener;

import app.account.ValueHolder;

import issue.layout.PageRect;

public final class TextEndListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TextEndListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(String content) {
        switch (kind) {
            case 0: {
                ArticleBuilder builder = (ArticleBuilder) target;
                PageRect pageRect = PageRect.parse(content);
                if (pageRect != null)
                    builder.article.link.line = pageRect;
                break;
            }
            default: {
                ValueHolder holder = (ValueHolder) target;
                holder.value = content;
            }
        }
    }
}
