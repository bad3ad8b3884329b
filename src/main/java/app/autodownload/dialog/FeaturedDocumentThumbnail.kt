/*
 * Cover cell for a featured document that is wrapped as a Publication so the shared cover pipeline
 * can show it. The image URL is the base URL plus the document page name, split into a request
 * with the cell's cid and a width snapped to a size step. Action-button clicks stop, start or show
 * a dialog depending on the download state, while tapping the cover logs an analytics event with
 * the page and title before opening the document.
 */
package app.autodownload.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import analytics.CompositeAnalyticsTracker
import app.account.UrlBuilder
import app.di4.AppContainer
import app.di.BreakpointResolver
import app.books.flow.DialogLauncher
import app.newspaper.cover.CoverCell
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel.FeaturedDocument2
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState
import images.factory.ImageResultFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FeaturedDocumentThumbnail(
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    val document: FeaturedDocument2,
    val page: Int
) : CoverCell(
    Publication.fromFeaturedDocument(document),
    subscription,
    baseUrl,
    width,
    height,
    false,
    false,
    false
) {

    val analyticsTracker: CompositeAnalyticsTracker =
        AppContainer.peekInstance().getAnalyticsTracker()

    val imageCache = UrlBuilder()

    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        var width = this.width
        var height = this.height
        // For a positive width the 70% value is smaller, so the branch is skipped: width 200 gives
        // newWidth 140, and the bitmap is scaled to exactly 200 by the cell height.
        val newWidth = (width * 0.7).toInt()
        if (width < newWidth) {
            height = (height.toFloat() * newWidth / width).toInt()
            width = newWidth
        }
        val outbit = Bitmap.createScaledBitmap(bitmap, width, height, false)
        return roundCorners(outbit)
    }


    override fun createImageRequest(): Any? {

        // splitUrl returns a pair, or null when the URL cannot be split; null means no image
        // request is made, otherwise both parts go to ImageResultFactory.
        val t = imageCache.splitUrl(
            this.baseUrl + document.page?.name, UrlBuilder.Parameters(
                cid = this.newspaper.cid,
                width = BreakpointResolver.snapToSizeStep(this.width)
            )
        )
        return if (t == null) null else ImageResultFactory.create(t.first, t.second)
    }

    /**
     * The callback branches on the reported download status and works on state.item, so a null
     * item turns stop and start into no-ops.
     */
    override fun createActionItem(): DownloadModel {
        return DownloadModel(
            this.newspaper,
            compositeDisposable, null
        ) { _, _, state ->
            when (state.status) {
                DownloadState.Downloading -> state.item?.stopDownloading()
                DownloadState.Cloud -> state.item?.startDownload()

                else ->
                    DialogLauncher.forDocument(
                        FeaturedDocument2(
                            newspaper.cid,
                            document.title,
                            document.subtitle,
                            document.date,
                            document.version,
                            document.page,
                            document.section
                        )
                    ).start(false)

            }
            Unit
        }
    }

    override fun bindView(context: Context, view: View, longClicked: Boolean) {
        // The context is cast to Activity and then to IdleTimeoutActivity, so a context of any
        // other type throws ClassCastException before the document opens.
        analyticsTracker.onSelfPubEvent(context as Activity, this.page, this.document.title)
        DialogLauncher.openDocument(context as IdleTimeoutActivity, this.document)
    }
}
