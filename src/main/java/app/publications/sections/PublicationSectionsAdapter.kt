package app.publications.sections

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.filter.FilterItem
import app.catalog4.CatalogRepository
import app.catalog6.Category
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import publications.hub.PublicationsHubViewModel2
import timber.log.Timber

/**
 * The sections of the publications hub, one row per HubItemView: publication rows, sections,
 * featured rows and the hotspot's featured content as cover carousels, grid sections as cover grids,
 * the co-branding banner, headers as text. Clicks and searches go to the listener.
 */
class PublicationSectionsAdapter(val viewModel: PublicationsHubViewModel2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the hub rows ask of the screen. */
    interface SearchActions {
        fun onCardClick(id: String, url: String)
        fun onBookClick(book: Book)
        fun searchBooks(query: String?)
        fun onCategoryClick(category: Category, filter: NewspaperFilter?)
        fun onFilterClick(filter: FilterItem, view: View)
        fun onHubFilterClick(filter: HubItem.NewspaperFilter)
    }

    var listener: SearchActions? = null

    /** The width the rows were laid out for; a new width rebinds the publication rows. */
    var width = 0

    val items = ArrayList<HubItemView<*>>()

    /** The thumbnail server of the current service, and its request while it is asked. */
    private var thumbnailUrl = ""
    private var thumbnails: Disposable? = null

    fun getItem(position: Int): HubItemView<*> = items[position]

    /** Replaces the rows with the HubItemViews among items. */
    fun update(items: List<Any>, context: Context) {
        this.items.clear()
        items.filterIsInstanceTo(this.items)
        notifyDataSetChanged()
    }

    fun setItems(items: List<Any>, context: Context) = update(items, context)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            3, 5, 6, 8 -> PublicationsSectionView(parent.context, null)
            // A grid section lays its covers out in rows of columns rather than in one carousel.
            4 -> object : PublicationsSectionView(parent.context, null) {
                override fun isHorizontalLayout() = false
            }
            16 -> DalraVanBannerView(parent.context)
            else -> TextView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        if (view is PublicationsSectionView) {
            val newspapers = item.items.filterIsInstance<HubItem.Newspaper>() +
                item.items.filterIsInstance<HubItem.FeaturedContent>().mapNotNull { featuredNewspaper(it.item) }
            view.setNewspapers(newspapers.map { HubItemView.Publication(it) }, thumbnailUrl, null)
            // The covers are asked of the service's thumbnail server, once it is known.
            if (thumbnailUrl.isEmpty() && thumbnails == null) viewModel.currentService()?.let { service ->
                thumbnails = CatalogRepository.getThumbnailUrls(service).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ thumbnailUrl = it; notifyDataSetChanged() }, { Timber.e(it) })
            }
        } else if (view is DalraVanBannerView && item is HubItemView.DalraVan) {
            view.bindConfiguration(item.configuration, DalraVanBannerView.BannerStyle.DEFAULT)
        } else if (view is TextView) {
            view.text = when (item) {
                is HubItemView.PublicationsHeader -> item.title
                is HubItemView.FeaturedPublicationsHeader -> listOfNotNull(item.title, item.subtitle?.takeIf { it.isNotEmpty() }).joinToString(" ")
                is HubItemView.TextHeader -> item.firstItem().text
                else -> null
            }
            // A header with more than its row shows opens its filter's list (its "see all").
            val hasMore = (item as? HubItemView.PublicationsHeader)?.hasMore ?: (item as? HubItemView.FeaturedPublicationsHeader)?.hasMore
            view.setOnClickListener(if (hasMore == true) View.OnClickListener { listener?.onHubFilterClick(item.firstItem() as HubItem.NewspaperFilter) } else null)
        }
    }

    /** A featured title as the catalog holds it, a featured document as its own cover; the loading placeholder shows nothing. */
    private fun featuredNewspaper(model: FeaturedDocumentModel): HubItem.Newspaper? = when (model) {
        is FeaturedDocumentModel.Publication -> AppContainer.peekInstance().networkClient.findNewspaper(null, model.cid)?.let { HubItem.Newspaper(it) }
        is FeaturedDocumentModel.FeaturedDocument2 -> HubItem.Newspaper(Publication.fromFeaturedDocument(model))
        else -> null
    }
}
