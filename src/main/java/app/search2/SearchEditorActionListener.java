/*
 * Submits the search view's query on any editor action, whatever the action id or key event, and
 * returns true to mark it handled.
 */
package app.search2;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SearchView searchView = this.searchView;
        searchView.submitQuery();
        return true;
    }
}
