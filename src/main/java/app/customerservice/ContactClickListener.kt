/*
 * Routes clicks from three kinds of view: kind 0 starts an email to the customer service address,
 * kind 1 reports a chosen filter to the toolbar's listener, and any other kind opens a feed item's
 * article. The two untyped constructor arguments must match the kind, since each branch casts them
 * to the types it needs.
 */
package app.customerservice

import android.content.Intent
import android.net.Uri
import android.view.View
import app.feed.rows.ArticleFeedItem
import logging.Logger
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.accounts.databinding.PrCustomerServiceBinding
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

// One listener class serving several views; kind selects the action.
class ContactClickListener(private val first: Any, private val second: Any, val kind: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> with(first as PrCustomerServiceBinding) {
                // The address is read back from the text the fragment put on screen, and a mailto
                // URI with ACTION_SENDTO offers only apps that send email.
                val uri = Uri.fromParts("mailto", customerServiceEmail.text.toString(), null)
                val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
                // When no app can handle the intent, startActivity throws, the exception is only
                // logged, and the click does nothing; a fragment with no activity skips the call.
                try {
                    (second as CustomerServiceFragment).activity?.let { it.startActivity(emailIntent) }
                } catch (ex: Exception) {
                    Logger.d(ex)
                }
            }
            1 -> with(first as PublicationsToolbar) {
                listener?.onFilterSelected(second as NewspaperFilter)
            }
            else -> with(first as ArticleListener) {
                onArticleClicked((second as ArticleFeedItem).article)
            }
        }

    }
}
