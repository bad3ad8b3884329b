package app.details.observers

import android.content.DialogInterface
import app.di4.AppContainer

class DialogClickListener(private val owner: PublicationsListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.run {
            // The dialog is dismissed before favorites open through routerFragment.
            dialog.dismiss()
            AppContainer.instance.favoritesStore.openFavorites(routerFragment)
        }
    }
}
