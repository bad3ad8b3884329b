package app.storage2

import android.content.Context
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import app.text.ClickableLinkMovementMethod
import menu.MenuItem2

class LinkClickHandler(val owner: Any) : ClickableLinkMovementMethod.OnLinkClickListener, MenuItem2.SelectListener {

    override fun onLinkClick(s: String?) {
        // The cast throws ClassCastException if the owner is not a Context.
        val context = owner as Context

        // A null link throws here. Any address other than the four listed is opened unchanged.
        val url  = when (s!!) {
            "pressreader://terms-of-use" -> AppContainer.peekInstance().appConfiguration.links.termsOfUseUrl
            "pressreader://privacy" -> AppContainer.peekInstance().appConfiguration.links.privacyUrl
            "pressreader://fair-usage" -> AppContainer.peekInstance().appConfiguration.links.fairUsageUrl
            "pressreader://cookie-policy" -> AppContainer.peekInstance().appConfiguration.links.cookiePolicyUrl
            else -> s
        }

        AppContainer.peekInstance().favoritesStore.openUrl(context, url)
    }

    /**
     * The selected index is ignored: every selection does the same thing.
     */
    override fun onSelect(i: Int) {
        val owner = owner as PublicationDetailsFragment

        val popup = owner.adapterHolder
        // The popup is dismissed before the date popup is shown. That step is skipped when there
        // is no moreButton.
        popup?.dismiss()

        val moreButton = owner.moreButton
        if (moreButton != null) {
            owner.showDatePopup(moreButton)
        }

    }
}
