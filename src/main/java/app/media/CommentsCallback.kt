package app.media

import android.view.View
import android.widget.Toast
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.rxjava3.functions.Consumer
import app.events.RefreshEvent

class CommentsCallback(private val commentFragmentOwner : Any, private val def: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        // def selects the owner and value types: 0 expects a MediaPlaybackController with an
        // RefreshEvent, and anything else expects a comments view with a Throwable. A mismatch throws
        // ClassCastException.
        when (def) {
            0 -> {
            val owner = commentFragmentOwner as MediaPlaybackController
            val event = value as RefreshEvent
            owner.source?.refresh()

            }
            else -> {
                val owner = commentFragmentOwner as BaseCommentsThreadView
                val error = value as Throwable
                owner.progressMessage?.visibility = View.GONE
                // The progress view is hidden before the error message is shown.
                Toast.makeText(owner.context, error.localizedMessage, Toast.LENGTH_LONG).show()

            }

        }
    }
}
