/*
 * Routes one click handler to one of several targets, chosen by actionType. The target is cast to
 * the type expected for that action, so pairing a code with a target of another type throws
 * ClassCastException at click time.
 */
package app.dialog3

import android.view.View

import androidx.appcompat.widget.SwitchCompat

import app.library2.MyLibraryViewModel

import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView

class MultiActionClickListener(
    private val target: Any,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {

            0 -> { // AutodeliveryFragment
                val fragment = target as AutodeliveryFragment
                fragment.routerFragment?.handleBack()
            }

            1 -> { // PublicationsHomeView
                val homeView = target as PublicationsHomeView
                homeView.listener?.onItemLongPressed(view)
            }

            2 -> { // MyLibraryViewModel
                val viewModel = target as MyLibraryViewModel
                viewModel.refresh(false)
            }

            3 -> { // ArticleDetailsView
                val view2 = target as ArticleDetailsView
                // Example: a subscription-gated article fetches the profile only when profiles are
                // enabled, while a flagged, unowned article always fetches it.
                if (
                    (view2.requiresSubscription() && view2.isUserProfileEnabled()) ||
                    view2.isFlaggedAndNotOwned()
                ) {
                    view2.fetchUserProfile()
                }
            }

            else -> { // SwitchCompat
                val switch = target as SwitchCompat
                // For a switch, performClick toggles its checked state and fires its listeners.
                switch.performClick()
            }
        }
    }
}
