/*
 * Builds the search screen's binding by hand. It inflates the layout, optionally attaches it to
 * the parent, then looks up each required child by ID. Any missing child fails at once with the
 * ID's resource name, so a half-built binding is never returned.
 */
package app.details.observers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.zubeteandroid.R
import databinding.SearchBinding
import androidx.viewbinding.ViewBindings

object SearchBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> SearchBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): SearchBinding {
        // Inflating with attach set to false makes the returned view the layout root itself rather
        // than the parent. Attaching is then done separately below.
        val root = inflater.inflate(
            R.layout.fragment_search,
            parent,
            false
        )
        if (attachToParent) {
            // Attaching needs a parent, so a null parent with attachToParent true throws here.
            parent!!.addView(root)
        }
        // The elvis branch throws through missingView, so each lookup result has a non-null type.
        // The first absent view stops the build.
        val searchContainer = ViewBindings.findChildViewById<FrameLayout>(
            root, R.id.search_container
        ) ?: missingView(root, R.id.search_container)
        val loadingViewStatus = ViewBindings.findChildViewById<LoadingStatusView>(
            root, R.id.search_loading_status_view
        ) ?: missingView(root, R.id.search_loading_status_view)
        val resultsContainer = ViewBindings.findChildViewById<FrameLayoutInterceptingTouches>(
            root, R.id.search_results_container
        ) ?: missingView(root, R.id.search_results_container)
        val resultsTabLayout = ViewBindings.findChildViewById<TabLayout>(
            root, R.id.search_results_tab_layout
        ) ?: missingView(root, R.id.search_results_tab_layout)
        val searchView = ViewBindings.findChildViewById<SearchView>(
            root, R.id.search_view
        ) ?: missingView(root, R.id.search_view)
        val searchSuggestionsView = ViewBindings.findChildViewById<SearchSuggestionsView>(
            root, R.id.suggestions_view
        ) ?: missingView(root, R.id.suggestions_view)
        val viewPager = ViewBindings.findChildViewById<ViewPager2>(
            root, R.id.view_pager
        ) ?: missingView(root, R.id.view_pager)

        // The cast throws ClassCastException if the layout's root is any type other than
        // CoordinatorLayout.
        return SearchBinding(
            root as CoordinatorLayout,
            resultsContainer,
            resultsTabLayout,
            searchView,
            searchSuggestionsView,
            viewPager
        )
    }

    /**
     * It is declared as returning Nothing so it can sit on the right of each elvis.
     * getResourceName may itself throw if the ID is unknown.
     */
    private fun missingView(view: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }
}
