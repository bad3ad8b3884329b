/*
 * A Completable transformer that shows a progress dialog the user cannot cancel when the request
 * is subscribed and dismisses it on completion, error or disposal.
 */
package app.progress

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer

/** Shows a progress dialog while the request it is composed into runs. */
@Suppress("DEPRECATION")
class ProgressHelper<T>(context: Context) : CompletableTransformer {
    private val dialog = ProgressDialog(context).apply { setCancelable(false) }

    fun dismiss() {
        // The isShowing check lets dismiss be called more than once.
        if (dialog.isShowing) dialog.dismiss()
    }

    override fun apply(upstream: Completable): CompletableSource =
        upstream.doOnSubscribe { dialog.show() }.doFinally { dismiss() }
}
