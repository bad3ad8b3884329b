/*
 * Routes a click to one of four actions picked by kind, each casting target to a different type.
 * These are deauthorizing the device, opening a drop-down popup for an
 * ArticleFlowTextViewFragment, running a comments view's back-press handler, or sending a handler
 * message from a comment thread header.
 */
package account

import android.view.View
import app.obdeto.ArticleFlowTextViewFragment
import app.obdeto.CollectionItemSelector
import app.obdeto.PageScrollListener
import app.feed.rows.TitleFeedItem
import app.seltanix.collections.CommentThreadAdapter
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import popups.DialogFragmentBase
import `in`.ItemWrapper

/**
 * A target whose type does not match kind makes the cast throw ClassCastException.
 */
class MultiClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as AccountDetailsFragment).dispatchAction(AccountsIntentBase.DeauthorizeDeviceAction)
            1 -> {
                (target as ArticleFlowTextViewFragment).let { owner ->
                    val zoomSettings = owner.flowModel.libraryItem
                    val contextWrapper = androidx.appcompat.view.ContextThemeWrapper(v.context, R.style.Theme_Pressreader)
                    val position = owner.layoutManager.findFirstVisibleItemPosition()
                    // Zoom detection is skipped when the position is negative or not below the
                    // adapter's item count.
                    if (position >= 0 && position < owner.adapter.itemCount) {
                        // The last title item after the first visible position sets the zoom level
                        val titleItem = owner.adapter.items.asSequence().drop(position + 1)
                            .mapNotNull(CollectionItemSelector.instance)
                            .lastOrNull { it is TitleFeedItem } as TitleFeedItem?
                        val detectedZoom = titleItem?.spanSize

                        // For position 2, scanning starts at index 3. Items the selector maps to
                        // null are skipped, and with no TitleFeedItem the zoom level stays as it
                        // was.
                        if (detectedZoom != null) {
                            zoomSettings.setZoomLevel(detectedZoom)
                        }
                    }

                    val dialog = DialogFragmentBase(
                        contextWrapper,
                        PageScrollListener(zoomSettings, owner)
                    )
                    // The animation style is set only when dialogs are in use; otherwise the popup
                    // keeps its default.
                    if (DeviceUtils.useDialogs()) {
                        dialog.animationStyle = R.style.DropdownPopupAnimation
                    }

                    dialog.showAsDropDown(v)
                    // attach runs after the popup is shown and hands it a wrapper around the same
                    // zoom settings.
                    dialog.attach(ItemWrapper(zoomSettings))
                }
            }
            2 -> {
                val commentsView = target as RawCommentsThreadView
                // If post cannot queue the handler, it is run at once on the current thread
                // instead.
                if (!commentsView.post(commentsView.backPressHandler)) {
                    commentsView.backPressHandler.run()
                }
            }
            else -> {
                val commentAdapter = (target as CommentThreadAdapter.HeaderViewHolder).commentAdapter
                // A current vote of -1 means the thread is already voted down, so no message is sent.
                if (commentAdapter.thread.currentVote != -1) {
                    // The message has what 100000, arg1 -1 and arg2 0, and it comes from the same
                    // handler it is sent to.
                    commentAdapter.handler.sendMessage(
                        commentAdapter.handler.obtainMessage(
                            100000,
                            -1,
                            0
                        )
                    )
                }
            }
        }
    }
}
