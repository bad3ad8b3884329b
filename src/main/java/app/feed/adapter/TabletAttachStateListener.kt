/*
 * On detach, removes the title and description layout listeners the holder installed; reattaching
 * restores neither, leaving that to the next bindArticle.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnAttachStateChangeListener

class TabletAttachStateListener(private val owner: TabletArticleViewHolder) : OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        owner.titleView.removeOnLayoutChangeListener(owner.titleListener)
        owner.subtitleView?.removeOnLayoutChangeListener(owner.descriptionListener)
    }
}
