/*
 * Handles each article event in order: it records the article, emits ArticleChanged, and moves the
 * view model to the provider's current section when that section changed. It then sends a toolbar
 * label built from the article date and, when available, a section name.
 */
package app.radio.ui

import app.playback.ThumbnailLoader
import events.ArticleEvent
import com.evsanor.zubeteandroid.R
import logging.Logger
import app.di4.AppContainer
import functions.Consumer3
import java.text.SimpleDateFormat
import java.util.Locale

class ProviderIssueObserver(
    private val owner: RadioViewModel,
    private val provider: ThumbnailLoader,
) : Consumer3<ArticleEvent> {
    override fun accept(event: ArticleEvent) {
        owner.currentArticle = event.article
        owner.sendEffect(PlayerEvent.ArticleChanged(event))
        val sections = provider.sections
        // Needs a valid page index; with 3 sections and currentPage 3, the section update is
        // skipped.
        if (owner.currentIndex != provider.currentPage && sections != null && provider.currentPage in sections.indices) {
            owner.sendState(RadioViewState.SectionChanged(sections[provider.currentPage]))
            owner.currentIndex = provider.currentPage
            // The contents mark the section now playing.
            owner.rebuildItems()
        }
        val d = event.article.date
        val dateLabel = when {
            d != null -> {
                // The date pattern comes from a string resource and is applied in the default
                // locale. An article with no date gets an empty date part.
                val fmt = AppContainer.peekInstance().context.getString(R.string.date_format_1)
                val sdf = SimpleDateFormat(fmt, Locale.getDefault())
                sdf.format(d)
            }

            else -> ""
        }
        // Any error reading the section, such as an out-of-range page, is logged and treated as
        // false.
        val showSection = runCatching { provider.sections?.get(provider.currentPage) != null }
            .onFailure { Logger.debug(it) }
            .getOrNull() ?: false

        val label = when {
            showSection -> {
                // The article's own section name takes precedence over the provider's section
                // title.
                val section = event.article.sectionName ?: provider.sections!![provider.currentPage].title
                "%s · %s".format(dateLabel, section)
            }

            else -> "%s".format(dateLabel)
        }

        owner.sendState(RadioViewState.ToolbarCurrentPositionLabel(label))
    }
}
