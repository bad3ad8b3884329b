package app.article2

import app.mvi.AuthIntentBase
import com.evsanor.pressreader.android.core.Service

/** One-off events of the article pager. */
sealed class ArticleUiEffect : AuthIntentBase {
    /** A service was paired while reading. */
    data class ServiceAdded(val service: Service) : ArticleUiEffect()
}
