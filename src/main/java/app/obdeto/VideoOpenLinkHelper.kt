package app.obdeto

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the web pages of a service outside the app. */
object VideoOpenLinkHelper {

    /**
     * Opens the service's entry page for a profile's section (e.g. "Local") in the browser; the
     * title is the page's label for the chooser.
     */
    fun turfFlow(context: Context?, title: String?, entryPoint: String, profile: String, section: String) {
        if (context == null || entryPoint.isEmpty()) return
        val uri = Uri.parse(entryPoint).buildUpon()
            .appendQueryParameter("profile", profile)
            .appendQueryParameter("section", section)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
