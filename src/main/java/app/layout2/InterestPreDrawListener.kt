/*
 * Waits for the interest cell's first pre-draw, when its width is known, to start loading its
 * cover image. It takes the first emitted config, maps it to a cover result for that interest and
 * width, and hands the result to an InterestImageReceiver on the main thread. The subscription is
 * added to the loader's disposables.
 */
package app.layout2

import android.view.ViewTreeObserver
import app.catalog.CoverUrlMapper
import app.catalog.Interest
import app.article.ConfigLoader
import com.evsanor.pressreader.android.publications.view.InterestImageReceiver
import com.evsanor.pressreader.android.publications.view.PageBitmapLoader
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class InterestPreDrawListener(private val cell: SearchResultsInterestCell,
                              private val position: Int,
                              private val owner: PageBitmapLoader, private val interest: Interest) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The listener is removed first, so the load starts at most once per registration, even if
        // the cell is skipped below.
        cell.viewTreeObserver.removeOnPreDrawListener(this)

        // A cell that has been rebound to another position since registration is left alone.
        if (cell.tag == position) {
            val loader = owner
            val interestCell = cell
            val item = interest

            val hashCode = item.hashCode()
            // The tag lets the image callback ignore results for a recycled cell
            interestCell.tag = hashCode
            // An interest without an image still gets the new tag but starts no load.
            if (item.image != null) {
                val width = interestCell.width
                val disposables = loader.disposables
                val source = ConfigLoader.getConfigSubject()
                val coverUrlMapper = CoverUrlMapper(item, width)
                val onImageReady = InterestImageReceiver(interestCell, hashCode, loader, width)
                val subscription = source
                    .firstOrError()
                    .map { config -> coverUrlMapper(config) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result -> onImageReady(result) }
                disposables.add(subscription)
            }
        }
        // Returning true lets the current draw go ahead.
        return true
    }
}
