/*
 * Routes clicks by kind: kind 0 opens the dialer for the customer service number, kind 1 notifies
 * a feedback listener and closes its popup, kind 2 reports a suggestion's name, and any other kind
 * opens a feed item's article. Each branch casts the two untyped constructor arguments to the
 * types its kind needs.
 */
package app.customerservice

import android.content.Intent
import android.net.Uri
import android.view.View
import app.autotranslate.FeedbackPopup
import app.feed.rows.ArticleFeedItem
import logging.Logger
import app.pelridor.ArticleListener
import app.store.ui.SuggestionView
import app.catalog6.SuggestionItem
import com.evsanor.pressreader.android.accounts.databinding.PrCustomerServiceBinding

// One listener class serving several views; kind selects the action.
class DialClickListener(private val first: Any, private val second: Any, val kind: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> with(first as PrCustomerServiceBinding) {
                // ACTION_DIAL only prefills the dialer with the shown number and places no call;
                // if no dialer app exists, the exception is just logged.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                    customerServicePhone.text.toString(), null))
                try {
                    (second as CustomerServiceFragment).activity?.let { it.startActivity(intent) }
                } catch (ex: Exception) {
                    Logger.d(ex)
                }
            }
            1 -> with(first as FeedbackPopup.Listener) {
                onFeedbackClick()
                (second as FeedbackPopup).dismiss()
            }
            2 -> with(first as SuggestionView) {
                // The second argument is true only when the item is also a HistoryItem.
                onSuggestionClickListener?.onSuggestionClick((second as SuggestionItem.NamedSuggestionItem).name, second is SuggestionItem.HistoryItem)
            }
            else -> with(first as ArticleListener) {
                onArticleClicked((second as ArticleFeedItem).article)
            }
        }
    }
}
