// Stand-in for Google Play services' ProviderInstaller: on this machine the platform's security
// provider is used as it is, so there is nothing to install.
package com.google.android.gms.security

import android.content.Context

object ProviderInstaller {
    @JvmStatic
    fun installIfNeeded(context: Context) {}
}
