/*
 * Handles a language pick by taking the router's top fragment, or the main router's when there is
 * none, and acting only if it is an ArticleHost. originalRef is a shared reference, so its
 * language is read when the pick happens, not when the callback is built.
 */
package app.flow

import issue.layout.Article
import seltanix.ArticleHost
import app.seltanix.article.ArticleSource2
import app.autotranslate.TranslationMode
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref
import app.cache.resources.TranslationLanguages.Language
import app.translation.TranslationDialogHelper

class LanguageSelectedCallback(
    private val router: FlowRouterFragment,
    private val issue: Article?,
    private val originalRef: Ref.ObjectRef<Language?>
) : TranslationDialogHelper.OnLanguageSelectedListener {
    override fun onLanguageSelected(selectedLanguage: Language) {
        var top: Any? = router.topBaseFragment
        if (top == null) {
            top = router.mainRouter?.topBaseFragment
        }

        if (top is ArticleHost) {
            val atr = router.viewModel.translationController.autoTranslationRepository

            // With an issue and a FlowFragment on top, the router reopens the article; in
            // text-view mode a needed translation is downloaded first and LanguageApplyRunnable
            // shows it afterwards.
            if (issue != null && top is FlowFragment) {
                if (router.mode == ArticleSource2.TextView) {
                    if (atr.shouldTranslate(originalRef.element, selectedLanguage, TranslationMode.TEXT_VIEW)) {
                        originalRef.element?.let { original ->
                            router.downloadArticle(original, selectedLanguage, LanguageApplyRunnable(router, issue, selectedLanguage))
                        }
                    } else {
                        router.showArticle(null, issue, selectedLanguage, router.mode)
                    }
                } else {
                    router.showArticle(null, issue, selectedLanguage, router.mode)
                }
            } else {
                (top as ArticleHost).applyLanguage(selectedLanguage)
                if (router.mode == ArticleSource2.TextView &&
                    atr.shouldTranslate(originalRef.element, selectedLanguage, TranslationMode.ARTICLE_DETAILS)
                ) {
                    originalRef.element?.let { router.downloadArticle(it, selectedLanguage, null) }
                }
            }
        }
    }
}
