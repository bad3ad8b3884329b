/*
 * Builds page-view analytics events of kind page/view, carrying the screen and category in the
 * context, the spoor id on the device and the issue id on the user.
 */
package app.newspaper.ui

import com.evsanor.pressreader.android.Content
import com.evsanor.pressreader.android.Context
import com.evsanor.pressreader.android.Device
import com.evsanor.pressreader.android.SpoorEvent
import com.evsanor.pressreader.android.User

object SpoorEventFactory {
    /**
     * JvmStatic lets Java call this directly on the object; category and issueId may be null and
     * are passed through as they are.
     */
    @JvmStatic
    fun createPageViewEvent(screen: String, category: String?, spoorId: String, issueId: String?): SpoorEvent =
        SpoorEvent(
            "page", "view",
            Context(
                "ePaper Android app",
                screen,
                null,
                Content(category)
            ),
            Device(spoorId),
            User(issueId)
        )
}
