package app.flow

import issue.layout.Article
import app.autotranslate.AutoTranslationController
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import config.AppConfiguration
import app.di4.AppContainer
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleEventAdapter
import androidx.lifecycle.ViewModel
import reader.Reader

/**
 * Holds the article preview's collaborators; the lateinit fields must be set before they are read.
 */
class ArticlePreviewController(
    val layoutManager: ArticlePreviewLayoutManager,
    val appConfig: AppConfiguration
) : ViewModel() {
    /** The shown issue's PDF pages (set by the reader that opens the flow); null in feeds without an issue. */
    var coverLoader: PdfDocumentController? = null
    lateinit var storeController: ArticleListener
    var languageSettings: ArticleEventAdapter? = null
    var seltaNix: ArticlePopupPresenter? = null
    var reader: Reader? = null
    var issueModel: Article? = null
    val translationController: AutoTranslationController = AppContainer.getInstance().translationController

    val appConfiguration: AppConfiguration get() = appConfig

    /** The flow screens' own listener: the one the router set as store controller. */
    val internalListener: ArticleListener get() = storeController

    override fun onCleared() {
        // Guards the close so onCleared is harmless when the popup presenter was never assigned.
        seltaNix?.closePopup()
    }
}
