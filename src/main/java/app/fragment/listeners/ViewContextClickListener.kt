package app.fragment.listeners

import android.view.View
import launcher.ScreenLauncher

/**
 * Starts the launcher screen, registering its work in the owner's disposables so it is cleared
 * with the fragment.
 */
class ViewContextClickListener(
    private val view: View,
    private val owner: MoreFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        ScreenLauncher.launch(view.context, owner.compositionDisposable);
    }
}
