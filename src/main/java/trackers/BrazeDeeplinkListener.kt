package trackers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braze.ui.IBrazeDeeplinkHandler

/**
 * Opens the links of Braze messages and cards in this app, which routes them like any other deep
 * link.
 */
class BrazeDeeplinkListener : IBrazeDeeplinkHandler {
    override fun gotoUri(context: Context, uri: Uri) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri)
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
