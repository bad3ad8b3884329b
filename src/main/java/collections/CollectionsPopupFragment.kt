/*
 * Shows the collection picker popup. Its arguments are passed to CollectionsViewModel.load, and
 * the view model's collections and title are observed through CollectionsLoadedHandler and
 * CollectionTitleUpdater. Those handlers write into the toolbar, recyclerView and
 * loadingStatusView fields. The toolbar colour follows list scrolling, and both the close icon and
 * the status view's button finish the popup.
 */
package collections

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent2
import app.di.AppInitializer
import app.search.SearchViewModel
import app.di4.AppContainer
import app.ui.WindowInsetsHelper
import app.viewer.BaseFragment
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

/**
 * Fragment that shows list of user available collections.
 */
class CollectionsPopupFragment : BaseFragment() {

    companion object

    /**
     * These are assigned in onCreateView and read by the handlers. They stay null before that, or
     * when the layout lacks the view, so readers use safe calls.
     */
    var toolbar: Toolbar? = null
    var recyclerView: RecyclerView? = null
    var loadingStatusView: LoadingStatusView? = null

    internal val viewModel: CollectionsViewModel by viewModels()

    /**
     * This is set in onAttach, but the viewModel delegate uses the default factory rather than
     * this one.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /** Back from the popup's status view closes the popup. */
    fun onBackPressed() {
        finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The field is assigned only when the component holder returns a component. Otherwise the
        // lateinit field stays unset, and reading it would throw.
        AppInitializer
                .componentHolder
                .get()
                ?.let { viewModelProvider = it.settingsProvider.get() }
        activity?.let { AppContainer.peekInstance().storage.attachActivity(it) }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.collections_popup, container, false).also { view ->
                val edition = arguments?.getString("COLLECTIONS_CID") ?: ""
                val collections = arguments?.getParcelableArrayList<Collection>("COLLECTIONS")
                        ?.toList()
                val cid = arguments?.getString("COLLECTIONS_PROFILE_ID")
                viewModel.load(edition, collections, cid)

                // The observers are registered before the views are found. This works because
                // LiveData delivers values only once the view lifecycle has started, which happens
                // after onCreateView returns.
                viewModel.collections.observe(viewLifecycleOwner, (CollectionsLoadedHandler(this)))

                viewModel.title.observe(viewLifecycleOwner, (CollectionTitleUpdater(this)))

                toolbar = view.findViewById(R.id.oem_collections_toolbar)
                loadingStatusView = view.findViewById(R.id.collections_loading_status_view)

                recyclerView = view.findViewById<RecyclerView>(R.id.collections_list)?.apply {
                    val toolbar = view.findViewById<Toolbar>(R.id.oem_collections_toolbar)
                    layoutManager = LinearLayoutManager(context)
                    addOnScrollListener(ToolbarScrollListener(toolbar))
                }

                // The title and the logo are shown in turn: when showLogo is true, the title is
                // hidden and the logo is shown.
                toolbar?.findViewById<TextView>(R.id.oem_collections_title)?.isVisible = !viewModel.showLogo()
                toolbar?.findViewById<ImageView>(R.id.oem_collections_logo)?.apply {
                    if (viewModel.tintLogo)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorOnSecondary))
                    isGone = !viewModel.showLogo()
                }
                toolbar?.findViewById<ImageView>(R.id.oem_collections_close)?.setOnClickListener {
                    finish()
                }

                loadingStatusView?.button?.setOnClickListener { onBackPressed() }

                WindowInsetsHelper.applyInsets(view.findViewById(R.id.root))
            }
}
