/*
 * Passes its ArticleListener to ListenerDelegate and adds no behaviour of its own.
 */
package app.homefeed;

import app.pelridor.ArticleListener;
import app.pelridor.ListenerDelegate;

public final class ListEntryController extends ListenerDelegate {
    public ListEntryController(ArticleListener listener) {
        super(listener);
    }
}
