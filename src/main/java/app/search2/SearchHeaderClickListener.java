/*
 * Hides the search view's keyboard when the clicked row is a SearchHeaderListItem, and ignores
 * clicks on any other row or view.
 */
package app.search2;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

public final class SearchHeaderClickListener implements AdapterView.OnItemClickListener {
    public final SearchView searchView;

    public SearchHeaderClickListener(SearchView searchView) {this.searchView = searchView;}
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SearchView searchView = this.searchView;
        searchView.getClass();
        if (view instanceof SearchHeaderListItem) {
            searchView.hideKeyboard();
        }
    }
}
