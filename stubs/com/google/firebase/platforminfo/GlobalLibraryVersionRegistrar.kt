// Stand-in for Firebase's registry of library versions added at run time (firebase-common, not
// served by Maven here).
package com.google.firebase.platforminfo

class GlobalLibraryVersionRegistrar {
    val registeredVersions = LinkedHashSet<LibraryVersion>()

    companion object {
        @JvmField
        var instance: GlobalLibraryVersionRegistrar? = null
    }
}
