/*
 * Closes the dialog and opens the home screen filtered to favorites through the owner's
 * routerFragment, whichever button was pressed.
 */
package app.details.observers

import android.content.DialogInterface
import androidx.core.os.bundleOf
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class DialogClickListener(private val owner: PublicationsListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.run {
            dialog.dismiss()
            AppContainer.instance.favoritesStore.openHomeWithBundle(routerFragment, bundleOf("filter" to NewspaperFilter(NewspaperFilter.Mode.Favorites)))
        }
    }
}
