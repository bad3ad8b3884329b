package consumers;

import com.evsanor.pressreader.android.newspaperview.ViewStateHolder;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs when a page's search highlights have been found and cached: tells the highlighter's
 * subscriber (the render view) that new results are there, so the page is drawn again and picks
 * them up from the cache.
 */
public final class SearchResultConsumer implements Action {

    public final ViewStateHolder highlighter;
    public final int kind;

    public SearchResultConsumer(ViewStateHolder highlighter, int kind) {
        this.highlighter = highlighter;
        this.kind = kind;
    }

    @Override
    public void run() {
        highlighter.recentKeys.onNext(highlighter.page != null ? String.valueOf(highlighter.page.number) : "");
    }
}
