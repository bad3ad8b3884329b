/*
 * Gives typed access to the search field, publications list and loading status view of the
 * publications search layout. inflate builds the layout and passes its root to bind, and bind
 * alone wraps a view that is already inflated. The constructor looks the three views up once, and
 * the fields keep them.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

/**
 * Binding for fragment_publications_search, the publications search screen: the search field,
 * the found publications and the status view over them.
 */
class FragmentPublicationsSearchBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    /**
     * These types are not nullable, so construction fails if the layout lacks any of the three
     * ids.
     */
    val searchSearch: SearchView = rootView.findViewById(R.id.search_search)
    val searchPublicationsView: PublicationsListView = rootView.findViewById(R.id.search_publications_view)
    val searchLoadingStatusView: LoadingStatusView = rootView.findViewById(R.id.search_loading_status_view)

    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentPublicationsSearchBinding(view as ViewGroup)

        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentPublicationsSearchBinding {
            // With attachToRoot false the inflater returns the layout's own root rather than
            // parent, which bind casts to ViewGroup; parent still supplies the layout parameters.
            val root = inflater.inflate(R.layout.fragment_publications_search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
