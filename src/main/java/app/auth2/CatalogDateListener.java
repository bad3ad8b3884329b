/*
 * Handles the end of a SAX text element for catalog and page-layout parsing, with the behaviour
 * chosen by kind. Kind 0 copies the text into a ValueHolder. Kind 1 parses the text as a date into
 * the IssueDateInfo held by a ValueHolder. Any other kind parses it as a PageRect for the
 * paragraph being built.
 */
package app.auth2;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;

import app.account.ValueHolder;
import app.catalog4.DateFormats;
import logging.Logger;
import issue.layout.PageRect;
import issue.layout.TextBlock;

public final class CatalogDateListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public CatalogDateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        switch(this.kind) {
            case 0:
                ((ValueHolder) this.target).value = text;
                return;

            case 1:
                // Requires holder.value to already hold an IssueDateInfo, which is set earlier in
                // the parse. A null or different value fails the cast at runtime.
                ValueHolder holder = (ValueHolder)this.target;

                try {
                    ((IssueDateInfo)holder.value).date = DateFormats.getDateFormat().parse(text);
                    return;
                } catch(ParseException e) {
                    // A date that does not parse is logged and the element is skipped. The
                    // IssueDateInfo keeps its previous date, and parsing continues.
                    Logger.log(e);
                    return;
                }

            default:
                TextBlock.TextBuilder builder = (TextBlock.TextBuilder)this.target;
                PageRect rect = PageRect.parse(text);
                // Text that PageRect.parse cannot turn into a rectangle gives null and is dropped.
                // Only valid rectangles reach the paragraph's rects list.
                if(rect != null) {
                    builder.paragraph.rects.add(rect);
                    return;
                }

        }

    }
}
