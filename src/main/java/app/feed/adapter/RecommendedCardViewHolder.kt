/*
 * Fills the recommended card's second title, text and button from the onboarding status of its
 * OnboardingFeedItem. NotCompleted and Canceled share one set of texts and a
 * MultiActionClickListener. Completed gets another set and an ActionClickListener. The other
 * arguments of bind are not used.
 */
package app.feed.adapter

import android.view.View
import android.widget.TextView
import app.feed.rows.OnboardingFeedItem
import app.feed.rows.OnboardingFeedItem.OnboardingStatus
import app.fragment.listeners.MultiActionClickListener
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import authorization.ActionClickListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.preview.ArticlePreviewLayoutManager

class RecommendedCardViewHolder(view: View) :
    ParallaxViewHolder<OnboardingFeedItem>(view) {

    /**
     * Each lookup may return null, and the null-checked calls below then skip that view.
     */
    private val secondTitleView: TextView? = itemView.findViewById(R.id.newsfeed_recommended_card_second_title)
    private val secondTextView: TextView? = itemView.findViewById(R.id.newsfeed_recommended_card_second_text)
    private val buttonView: TextView? = itemView.findViewById(R.id.newsfeed_recommended_card_button)

    override fun bind(
        service: Service,
        model: OnboardingFeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Any other status changes nothing, so a reused view keeps the text and click handler set
        // for an earlier item.
        when (model.onboardingStatus)
        {
            OnboardingStatus.NotCompleted, OnboardingStatus.Canceled -> {
                secondTitleView?.setText(R.string.newsfeed_recommended_card_empty)
                secondTextView?.setText(R.string.newsfeed_recommended_card_empty_description)
                buttonView?.setText(R.string.onboarding_choose_interests)
                buttonView?.setOnClickListener(MultiActionClickListener(listener, 2))
            }
            OnboardingStatus.Completed ->
            {
                secondTitleView?.setText(R.string.newsfeed_recommended_card_halfempty)
                secondTextView?.setText(R.string.newsfeed_recommended_card_halfempty_description)
                buttonView?.setText(R.string.newsfeed_recommended_card_halfempty_action)
                buttonView?.setOnClickListener(ActionClickListener(listener, 3))
            }
            else -> {}
        }
    }

    /**
     * The parameterless bind does nothing; this card is filled only by the six-argument bind.
     */
    override fun bind() {}

    companion object
}
