// Stand-in for the Braze SDK's BrazeDeeplinkHandler: holds the handler that opens links from Braze
// messages and cards.
package com.braze.ui

import android.content.Context
import android.net.Uri

interface IBrazeDeeplinkHandler {
    fun gotoUri(context: Context, uri: Uri)
}

object BrazeDeeplinkHandler {
    @JvmStatic
    var handler: IBrazeDeeplinkHandler? = null
        private set

    @JvmStatic
    fun setBrazeDeeplinkHandler(handler: IBrazeDeeplinkHandler) {
        this.handler = handler
    }
}
