package app.settings.allviewmodel

import java.io.File

/** A place downloads can be kept: the app's own storage (cached, no directory to pick) or a directory. */
data class StorageFileInfo(val file: File?, val title: String, val isCached: Boolean)
