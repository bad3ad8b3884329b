package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog4.CatalogRepository
import app.layout2.DetailsCallbackRunner
import app.layout2.DetailsGridUpdater
import app.layout2.DetailsSpanSizeLookup
import app.layout2.DetailsUnsubscribeAction
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.zubeteandroid.R
import decoration.GridSpacingDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import publications.hub.PublicationDetailsViewModel
import timber.log.Timber
import java.util.Calendar
import java.util.Date

/**
 * The issues page of a publication's details: a grid of the latest issues, kept up to date from
 * the view model while the view is attached.
 */
class PublicationDetailsView(
    context: Context,
    private val owner: LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel
) : FrameLayout(context) {

    val itemsRecycler = RecyclerView(context)

    /** Run once on the next frame by DetailsCallbackRunner, then cleared. */
    var pendingAction: (() -> Unit)? = null

    private val subscription = CompositeDisposable()

    init {
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val layoutManager = GridLayoutManager(context, columnCount)
        layoutManager.spanSizeLookup = DetailsSpanSizeLookup(this, columnCount)
        itemsRecycler.layoutManager = layoutManager
        itemsRecycler.addItemDecoration(GridSpacingDecoration(resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)))
        // The cell size needs the measured width, so the adapter and its data wait for the layout.
        doOnLayout {
            val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val itemSize = (measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - cellSpacing * columnCount) / columnCount
            // The covers are asked of the service's thumbnail server, once it is known.
            subscription.add(CatalogRepository.getThumbnailUrls(viewModel.getServiceOrDefault()).observeOn(AndroidSchedulers.mainThread()).subscribe({ thumbnailUrl ->
                itemsRecycler.adapter = PublicationDetailsGridPagedAdapter(thumbnailUrl, Point(itemSize, (itemSize * 1.29f).toInt()), subscription, viewModel, owner)
                viewModel.latestIssues.observe(owner, DetailsGridUpdater(this, viewModel))
            }, { Timber.e(it) }))
        }
    }

    /** Scrolls the grid to the issue of the given day, once the grid is laid out. */
    fun selectIssue(date: Date) {
        pendingAction = {
            val adapter = itemsRecycler.adapter as? PublicationDetailsGridPagedAdapter
            val position = adapter?.currentList?.indexOfFirst {
                it is HubItemView.Publication && sameDay(it.firstItem().newspaper.issueDate, date)
            } ?: -1
            if (position >= 0) {
                itemsRecycler.scrollToPosition(position)
            }
        }
        post(DetailsCallbackRunner(this))
    }

    private fun sameDay(first: Date?, second: Date): Boolean {
        if (first == null) return false
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DetailsUnsubscribeAction(this, owner, viewModel).invoke()
        subscription.clear()
    }
}
