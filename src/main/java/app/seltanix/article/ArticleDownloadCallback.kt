package app.seltanix.article

import app.di4.AppContainer
import app.navigation.BaseRouter
import autotranslate.AutoTranslateDialog
import com.evsanor.pressreader.android.reading.seltanix.SeltaNixController

/** Answer to the auto-translate offer of a downloaded article: confirming opens the translation settings. */
class ArticleDownloadCallback(@JvmField val controller: SeltaNixController) : AutoTranslateDialog.Listener {
    override fun onConfirmed() {
        AppContainer.peekInstance().favoritesStore.navigate(BaseRouter.getRouterFragment(controller.activity))
    }

    override fun onDismissed() {
    }
}
