// Stand-in for Firebase's library version record (firebase-common, not served by Maven here).
package com.google.firebase.platforminfo

data class LibraryVersion(val libraryName: String, val version: String)
