/*
 * A feed modifier that fills in the section of articles that have none with the forced language
 * from resources, when that string is non-empty, and drops their tags when TTS forcing is on.
 */
package app.feed

import android.content.Context
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import issue.layout.Article

class ArticleLanguageApplier(context: Context) : FeedListener {

    val forcedLanguage: String = context.resources.getString(R.string.force_tts_language)
    val keepHighlights = AppContainer.peekInstance().appConfiguration.articleSettings.keepTags
    var forceTts: Boolean = false

    override fun apply(article: Article) {
        // Articles that already have a section name keep it. Only an empty or null sectionName is
        // filled, and sectionName and sectionId get the same value.
        if (forcedLanguage.length > 0) {
            if (article.sectionName.isNullOrEmpty()) {
                article.sectionName = forcedLanguage
                article.sectionId = forcedLanguage
            }
        }
        // Tags are cleared only when forceTts is true and keepTags is off. A null tagSet is left
        // as it is.
        if (forceTts && !keepHighlights) {
            article.tagSet?.clear()
        }
    }
}
