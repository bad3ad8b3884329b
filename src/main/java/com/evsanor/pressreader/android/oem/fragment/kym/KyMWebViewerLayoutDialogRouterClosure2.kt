/*
 * Returns the dialog router when the context held is a MainActivity; for any other or null context
 * it returns null.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import com.evsanor.pressreader.android.core.RouterFragment
import app.navigation.MainActivity

internal class KyMWebViewerLayoutDialogRouterClosure2(private val context: Context?) : () -> RouterFragment? {

    override fun invoke(): RouterFragment? =
            (context as? MainActivity)?.getDialogRouter()
}
