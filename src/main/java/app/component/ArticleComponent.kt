package app.component

import app.article2.ArticleFragment

/**
 * Injects the article reader screen. AppInitializer puts the core component in the holder before
 * any screen is attached.
 */
interface ArticleComponent {
    fun inject(articleFragment: ArticleFragment)

    object ComponentHolder {
        lateinit var component: ArticleComponent
    }
}
