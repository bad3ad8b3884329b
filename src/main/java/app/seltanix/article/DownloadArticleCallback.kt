/*
 * Applies a chosen translation language to the controller's details view and may then offer
 * automatic translation. Nothing happens when the controller provides no view.
 */
package app.seltanix.article

import android.content.Context
import analytics.AnalyticsTracker
import app.autotranslate.TranslationMode
import autotranslate.AutoTranslateDialog
import app.cache.resources.TranslationLanguages.Language
import app.di4.AppContainer
import app.translation.TranslationDialogHelper
import issue.layout.Article
import com.evsanor.pressreader.android.reading.seltanix.SeltaNixController
import java.util.Locale
import kotlin.jvm.internal.Ref

class DownloadArticleCallback(
    @JvmField val controller: SeltaNixController,
    @JvmField val article: Article,
    @JvmField val original: Ref.ObjectRef<Language?>,
    @JvmField val languageCode: String,
    @JvmField val context: Context?,
) : TranslationDialogHelper.OnLanguageSelectedListener {
    override fun onLanguageSelected(language: Language?) {
        val view = controller.detailsViewProvider.invoke()
        if (view != null) {
            controller.updateArticle(article)
            view.translate(language)
            // With no known source language, one is built from languageCode, with its display name
            // in the default locale and no entries.
            val source = original.element ?: Language(languageCode, Locale(languageCode).displayName, arrayOf())
            val repository = AppContainer.getInstance().translation.autoTranslationRepository
            // The dialog is offered only in text view mode and when the repository approves; it
            // then needs a non-null context and language, since both are dereferenced with !!.
            if (view.viewMode == ArticleSource2.TextView && repository.shouldOfferAutoTranslate(source, language, TranslationMode.ARTICLE_DETAILS)) {
                val callback = ArticleDownloadCallback(controller)
                AutoTranslateDialog().show(context!!, AutoTranslateDialog.Content(source, language!!),
                    AnalyticsTracker.FlowType.DOWNLOADED_ARTICLE, callback)
            }
        }
    }
}
