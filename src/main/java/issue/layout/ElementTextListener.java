/*
 * Receives the text at the end of an XML element and acts according to mode. Mode 0 parses the
 * text as a page rect for the builder's event and raises it to a minimum size. Any other mode sets
 * the smart flag on the library item that a ValueHolder holds. The target must be an
 * AnalyticsEvent.ArticleBuilder for mode 0 and a ValueHolder otherwise, or the cast fails.
 */
package issue.layout;

import android.sax.EndTextElementListener;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.account.ValueHolder;
import app.consumers.MyLibraryCatalog;
import app.consumers.MyLibraryItem;

public final class ElementTextListener implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public ElementTextListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(String value) {
        switch (mode) {
            case 0:
                AnalyticsEvent.ArticleBuilder builder = (AnalyticsEvent.ArticleBuilder) target;
                // When the text does not parse, the rect is left null and no size limits are
                // applied.
                builder.event.layoutRect = PageRect.parse(value);
                if (builder.event.layoutRect != null) {
                    // Widths below 60 become 60, and heights below 50 become 50. For example, a
                    // 40-by-30 rect becomes 60 by 50.
                    if (builder.event.layoutRect.width < 60) {
                        builder.event.layoutRect.width = 60;
                    }
                    if (builder.event.layoutRect.height < 50) {
                        builder.event.layoutRect.height = 50;
                        return;
                    }
                    return;
                }
                return;
            default:
                ValueHolder holder = (ValueHolder) target;
                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;
                Object item = holder.value;
                // A null item is ignored. Boolean.parseBoolean gives true only for "true" in any
                // letter case, and false for any other text.
                if (item != null) {
                    ((MyLibraryItem) item).enableSmart = Boolean.parseBoolean(value);
                }
                return;
        }
    }
}
