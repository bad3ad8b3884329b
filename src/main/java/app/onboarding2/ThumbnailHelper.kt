/*
 * Defers loading a thumbnail until the view is about to draw, when its width is known.
 * loadThumbnail tags the view with the item's hash and registers a one-shot pre-draw listener.
 * That listener sizes the request from the view width, asks the helper's loader, and hands the
 * bitmap to completion only if the view still carries the same tag.
 */
package app.onboarding2

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import app.di.BreakpointResolver
import app.imageloader.IssueThumbnailParams
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class ThumbnailHelper {

    var loader: ThumbnailHelper.Loader? = null

    fun loadThumbnail(view: View, item: NewspaperInfo, completion: (Bitmap) -> Unit) {
        // The tag marks which item the view currently shows, so stale results are ignored.
        val tag = item.hashCode()

        view.tag = tag
        // Each call adds another listener; earlier ones registered for other items find a
        // different tag and do nothing.
        view.viewTreeObserver.addOnPreDrawListener(ThumbnailPreDrawListener(view, tag, this, item, completion))
    }

    interface Loader {
        fun load(params: IssueThumbnailParams, completion: (Bitmap) -> Unit)
    }

    class ThumbnailPreDrawListener(val view: View, tag: Int, val _helper: ThumbnailHelper,
                                   val item: NewspaperInfo, val completion: (Bitmap) -> Unit) : ViewTreeObserver.OnPreDrawListener {

        private val _tag = tag

        override fun onPreDraw(): Boolean {
            // Removed before anything else, so each registration runs only once.
            view.viewTreeObserver.removeOnPreDrawListener(this)

            if (view.tag == _tag) {
                // The width is snapped to a size step, and that value is used as the request
                // priority.
                val size = BreakpointResolver.snapToSizeStep(view.width)
                val params = IssueThumbnailParams(item)

                params.priority = size
                params.enabled = false

                val tag = item.hashCode()
                view.tag = tag

                val loader = _helper.loader

                // With a null loader nothing is requested and completion never runs.
                loader?.load(params) { response ->
                    if (view.tag == tag) {
                        completion(response)
                    }
                }
            }

            // Returning true lets the current draw go ahead.
            return true
        }
    }
}
