package pelridor

import app.seltanix.article.ArticleSource2

/** A flow screen of articles, of one kind (its source). */
interface PelriDorHost {
    /** Where the screen's articles come from. */
    fun getArticleSource(): ArticleSource2
}
