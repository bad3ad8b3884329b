/*
 * Reacts to a FeedbackPopup for an article fragment: confirming calls openFromActivity with the
 * activity found from the fragment's context, and dismissing reloads the fragment's content.
 */
package app.obdeto

import app.autotranslate.FeedbackPopup
import app.di4.AppContainer
import app.navigation.BaseRouter

class DialogCallback(val fragment: ArticleFlowTextViewFragment) : FeedbackPopup.Listener {
    override fun onConfirm() {
        AppContainer.get().navigationController.openFromActivity(BaseRouter.findActivity(fragment.context))
    }

    override fun onDismiss() {
        fragment.reloadContent()
    }
}
