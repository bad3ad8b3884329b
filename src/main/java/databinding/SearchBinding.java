/*
 * Holds the six views of the search screen. They are handed to the constructor already found, and
 * the constructor only stores them without checking any. getRoot gives the coordinator root, and
 * getSelectionView gives the search field.
 */
package databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.google.android.material.tabs.TabLayout;

/** View binding of layout fragment_search (built by SearchBindingInflater). */
public final class SearchBinding implements ViewBinding {
    /**
     * Public final fields, so callers read the views directly. The only getters are getRoot and
     * getSelectionView.
     */
    public final CoordinatorLayout root;
    public final FrameLayoutInterceptingTouches resultsContainer;
    public final TabLayout tabs;
    public final SearchView searchView;
    public final SearchSuggestionsView suggestionsView;
    public final ViewPager2 viewPager;

    public SearchBinding(CoordinatorLayout root, FrameLayoutInterceptingTouches resultsContainer, TabLayout tabs,
                         SearchView searchView, SearchSuggestionsView suggestionsView, ViewPager2 viewPager) {
        this.root = root;
        this.resultsContainer = resultsContainer;
        this.tabs = tabs;
        this.searchView = searchView;
        this.suggestionsView = suggestionsView;
        this.viewPager = viewPager;
    }

    @Override
    public View getRoot() {
        // Returned as View because ViewBinding declares it that way, while the field keeps the
        // CoordinatorLayout type.
        return root;
    }

    /** The view whose text selection and focus are cleared when the results are scrolled: the search field. */
    public SearchView getSelectionView() {
        return searchView;
    }
}
