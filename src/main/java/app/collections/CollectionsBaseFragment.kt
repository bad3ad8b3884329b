package app.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.ContextResources
import app.account.Resource
import app.article.ArticleCollection
import app.di4.AppContainer
import app.feed.UserCollectionSource
import app.pelridor.ArticleListener
import app.presenter.CatalogViewModel
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The articles of one of the user's collections under a toolbar with a back button and a menu of
 * the user's other collections. The view model loads the user's profile, then the collections; the
 * handlers of this package put each result on the screen.
 */
open class CollectionsBaseFragment : BaseFragment2(), ArticleListener {

    val appConfiguration: AppConfiguration
        get() = AppContainer.peekInstance().appConfiguration

    val viewModel: CatalogViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CatalogViewModel(ContextResources(requireContext().applicationContext)) as T
        }
    }

    var toolbar: View? = null
    var recyclerView: RecyclerView? = null
    var loadingStatus: LoadingStatusView? = null
    var adapter: BookmarksAdapter? = null
    var collectionSource: UserCollectionSource? = null

    /** The user's other collections, offered by the toolbar menu once loaded. */
    var collections: ArticleCollection? = null
    val subscription = CompositeDisposable()

    /** Grid of several columns where the column count resource asks for more than one. */
    val isMultiColumn: Boolean
        get() = resources.getInteger(R.integer.rss_column_count) > 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.collections_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler_view)
        loadingStatus = view.findViewById(R.id.loading_status)
        view.findViewById<View>(R.id.collection_back).setOnClickListener { handleClick(it) }
        view.findViewById<View>(R.id.collection_menu).setOnClickListener { handleClick(it) }
        viewModel.collectionsState.observe(viewLifecycleOwner) { if (it != null) onCollectionsLoaded(it) }
        viewModel.loadProfile()
    }

    override fun onDestroyView() {
        subscription.clear()
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    /** The toolbar's buttons: back leaves the screen, the menu button opens the collections. */
    open fun handleClick(view: View) {
        if (view.id == R.id.collection_back) {
            routerFragment?.handleBack()
        } else {
            openCollection(view)
        }
    }

    /** Lists the user's other collections under the button; choosing one shows its articles. */
    open fun openCollection(view: View) {
        val list = collections ?: return
        val menu = PopupMenu(view.context, view)
        list.forEachIndexed { index, collection -> menu.menu.add(0, index, index, collection.name) }
        menu.setOnMenuItemClickListener { item ->
            showCollection(list[item.itemId])
            true
        }
        menu.show()
    }

    /** Starts over with the chosen collection: a new list is built once its articles load. */
    fun showCollection(collection: Collection) {
        viewModel.selectedCollection = collection
        adapter = null
        recyclerView?.adapter = null
        viewModel.profileState.value = Resource.EmptyResource()
        viewModel.loadProfile()
    }

    open fun onCollectionsLoaded(collectionsResource: Resource<ArticleCollection>) {
        collectionsResource.getData()?.let { collections = it }
    }

    /** The collection's articles, in one column or in the grid; clicks go to the fragment. */
    class BookmarksAdapter(
        val multiColumn: Boolean,
        val owner: CollectionsBaseFragment,
        source: UserCollectionSource,
        layoutManager: ArticlePreviewLayoutManager
    ) : app.seltanix.collections.BookmarksAdapter(source, owner, null, layoutManager, ArticleSource2.Bookmarks, null)

    /** Lifts the toolbar's shadow once the list is scrolled away from its top. */
    class ToolbarScrollListener(val toolbar: View) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            toolbar.elevation = if (recyclerView.canScrollVertically(-1)) 4 * toolbar.resources.displayMetrics.density else 0f
        }
    }

    companion object
}
