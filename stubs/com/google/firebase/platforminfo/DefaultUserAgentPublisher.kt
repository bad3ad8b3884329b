// Stand-in for Firebase's user agent publisher (firebase-common, not served by Maven here): the
// user agent lists each library as name/version.
package com.google.firebase.platforminfo

class DefaultUserAgentPublisher(
    private val libraryVersions: Set<LibraryVersion>,
    private val registrar: GlobalLibraryVersionRegistrar
) {
    fun getUserAgent(): String =
        (libraryVersions + registrar.registeredVersions).joinToString(" ") { "${it.libraryName}/${it.version}" }
}
