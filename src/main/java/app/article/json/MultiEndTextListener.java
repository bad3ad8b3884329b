/*
 * End-of-text listener with two modes chosen by kind. Kind 0 parses the text as a page rectangle
 * and appends it to the current article's rects, and any other kind parses the text as a date into
 * the IssueDateInfo held by a ValueHolder.
 */
package app.article.json;

import android.sax.EndTextElementListener;

import app.catalog4.DateFormats;
import app.account.ValueHolder;
import logging.Logger;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import issue.layout.PageRect;

import java.text.ParseException;

public final class MultiEndTextListener implements EndTextElementListener
    {

    public final int kind;
    public final Object target;

    public MultiEndTextListener(Object target, int kind)
        {
        this.kind = kind;
        this.target = target;
        }

    @Override
    public void end(String content)
        {
        switch (kind) {
            case 0: {
                ArticleBuilder builder = (ArticleBuilder) target;
                PageRect pageRect = PageRect.parse(content);
                // Each rect element adds one entry, so an article spread over several regions
                // keeps them all in document order; unparsable text adds nothing.
                if (pageRect != null)
                    builder.article.rects.add(pageRect);
                break;
            }
            default: {
                ValueHolder holder = (ValueHolder) target;
                try {
                    ((IssueDateInfo) holder.value).date = DateFormats.getFormat().parse(content);
                } catch (ParseException ex) {
                    // A date that fails to parse is logged and leaves the previous date in place.
                    Logger.log(ex);
                }
            }
        }

        }
    }
