package app.flow

import issue.layout.Article
import articleview.LanguageSettings
import app.autotranslate.AutoTranslationController
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import config.AppConfiguration
import covers.CoverLoader
import app.di4.AppContainer
import app.preview.ArticlePreviewLayoutManager
import androidx.lifecycle.ViewModel
import reader.Reader
import store.StoreController

/**
 * Holds the article preview's collaborators; the lateinit fields must be set before they are read.
 */
class ArticlePreviewController(
    val layoutManager: ArticlePreviewLayoutManager,
    val appConfig: AppConfiguration
) : ViewModel() {
    lateinit var coverLoader: CoverLoader
    lateinit var storeController: StoreController
    lateinit var languageSettings: LanguageSettings
    lateinit var seltaNix: ArticlePopupPresenter
    lateinit var reader: Reader
    var issueModel: Article? = null
    val translationController: AutoTranslationController = AppContainer.getInstance().translationController

    override fun e() {
        // Guards the close so e() is harmless when the popup presenter was never assigned.
        if (::seltaNix.isInitialized) {
            seltaNix.closePopup()
        }
    }
}
