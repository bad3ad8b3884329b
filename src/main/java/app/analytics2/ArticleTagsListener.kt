/*
 * Lets one view object serve two roles: as an RxJava BiConsumer it forwards both values to the
 * view called as a two-argument function, and as a tag click listener it navigates the
 * ArticleDetailsView to a feed section for the tapped tag.
 */
package app.analytics2

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel
import issue.layout.ArticleTag
import io.reactivex.rxjava3.functions.BiConsumer

class ArticleTagsListener(val view: Any) : BiConsumer<Any, Any>, TagsPanel.TagClickListener {
    override fun accept(first: Any, second: Any) {
        val function = view as Function2<Any?, Any?, Any?>
        function(first, second)
    }

    override fun onTagClick(tag: ArticleTag) {
        (view as ArticleDetailsView).navigationListener.navigateTo(HomeFeedSection(tag))
    }
}
