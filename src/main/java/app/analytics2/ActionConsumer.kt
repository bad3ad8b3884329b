/*
 * Wraps a handler object and an integer kind fixed at construction into a Consumer3, so the kind
 * alone decides what happens to each received value. Kinds 0 to 9 all treat the handler as a
 * one-argument function, hand it the value and discard the result. Any other kind treats the
 * handler as a CollectionEditDialog and the value as an error: it closes the dialog's progress
 * indicator and shows an error dialog.
 */
package app.analytics2

import app.di4.AppContainer
import app.articles.FeedAdapter
import com.evsanor.pressreader.android.ui.OrderFragment
import app.translation.CollectionEditDialog
import com.evsanor.zubeteandroid.R
import functions.Consumer3
import java.util.Objects

class ActionConsumer(val handler: Any, val kind: Int) : Consumer3<Any?> {
    override fun accept(data: Any?) {
        // The branch is chosen on every call, but kind never changes, so one instance always takes
        // the same path. A handler of the wrong type fails with a ClassCastException at the cast.
        when (kind) {
            4 -> {
                val block = handler as Function1<Any?, Any?>
                val companion = OrderFragment.Companion
                block.invoke(data)
            }
            7 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            6 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            3 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            8 -> {
                val block = handler as Function1<Any?, Any?>
                val companion = FeedAdapter.Companion
                block.invoke(data)
            }
            5 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            2 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            9 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            1 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            0 -> {
                val block = handler as Function1<Any?, Any?>
                block.invoke(data)
            }
            else -> {
                val dialog = handler as CollectionEditDialog
                val error = data as Throwable
                val maxWidth = CollectionEditDialog.MAX_WIDTH
                Objects.requireNonNull<CollectionEditDialog>(dialog)
                var message = error.message
                // The progress indicator is dismissed before the error message is worked out and
                // the error dialog is built.
                dialog.dismissProgress()
                // Only this exact error message is swapped for a localized text. Any other
                // message, including null, is passed on unchanged.
                if (message == "BookmarkLimitPerIssueExceeded") {
                    message = AppContainer.peekInstance().context
                        .getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded)
                }
                // The error dialog is created through the app container's data store, using the
                // edit dialog's own context and a generic error title.
                AppContainer.peekInstance().getDataStore().createDialog(
                    dialog.context,
                    AppContainer.peekInstance()
                        .context.getResources().getString(R.string.error_dialog_title),
                    message
                ).show()
            }
        }
    }
}
