package app.seltanix.article

import android.widget.Toast
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger

/** A vote that failed: logged, the thread drawn again as it was, and a network error shown. */
class VoteErrorHandler(private val view: BaseCommentsThreadView, private val kind: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.log(e)
        view.dismissProgress()
        view.refreshViews()
        Toast.makeText(view.context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }
}
