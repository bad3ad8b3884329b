/*
 * A cover cell that, when openInRouter is set, opens the issue through the favorites store's
 * openNewOrder with the view model's service and the showFullIssue flag. When openInRouter is not
 * set, it falls back to CoverCell's dialog-router opening.
 */
package app.newspaper.cover

import android.content.Context
import android.view.View
import app.di4.AppContainer
import app.navigation.BaseRouter
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Locale
import publications.hub.PublicationDetailsViewModel

/**
 * newspaperFull is handed to CoverCell as its newspaper, so the same object backs both the cover
 * and the order call.
 */
class RouterCoverCell(
    private val openInRouter: Boolean,
    private val viewModel: PublicationDetailsViewModel,
    private val newspaperFull: Publication,
    subscription: CompositeDisposable,
    baseUrl: String,
    thumbnailSize: Int,
    height: Int,
    showLabel: Boolean,
    showDate: Boolean,
    private val showFullIssue: Boolean
): CoverCell(
    newspaper = newspaperFull,
    subscription = subscription,
    baseUrl = baseUrl,
    thumbnailSize = thumbnailSize,
    height = height,
    showLabel = showLabel,
    showDate = showDate
)
{
    override fun bindView(context: Context, view: View, isShown: Boolean) {

        if (openInRouter){

            val activity = BaseRouter.findRouterFragment(context)
            val favoritesStore = AppContainer.peekInstance().favoritesStore

            // The issue date goes out as an eight-digit yyyyMMdd string formatted in Locale.US,
            // which keeps ASCII digits; a missing date or service name is passed as null.
            favoritesStore.openNewOrder(activity,
                    newspaperFull.cid,
                    viewModel.findService()?.name,
                    newspaperFull.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
                    false,
                    -1,
                    null,
                    true,
                    showFullIssue)
        } else
            super.bindView(context, view, isShown)
    }
}
