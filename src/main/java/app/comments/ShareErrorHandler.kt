package app.comments

import android.widget.Toast
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger

/** The comment's link could not be had: logged, and a network error shown. */
class ShareErrorHandler(private val view: BaseCommentsThreadView, private val kind: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.log(e)
        view.dismissProgress()
        Toast.makeText(view.context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }
}
