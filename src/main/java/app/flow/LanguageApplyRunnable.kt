/*
 * Deferred task showing the issue in the chosen language with the router's mode read at run time;
 * a null issue does nothing.
 */
package app.flow

import issue.layout.Article
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import app.cache.resources.TranslationLanguages.Language

class LanguageApplyRunnable(
    private val router: FlowRouterFragment,
    private val issue: Article?,
    private val language: Language
) : Runnable {
    override fun run() {
        router.showArticle(null, issue ?: return, language, router.mode)
    }
}
