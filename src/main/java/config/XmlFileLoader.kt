package config

import android.content.Context

/** A name/value XML file among the app's private files, as the background loader reads it. */
class XmlFileLoader(val context: Context, val fileName: String)
