/*
 * On detach, removes the holder's current layout listener from the subtitle view, which must be
 * non-null; attaching does nothing.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnAttachStateChangeListener

class PhoneAttachStateListener(private val owner: PhoneArticleViewHolder) : OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        owner.subtitleView!!.removeOnLayoutChangeListener(owner.layoutListener)
    }
}
