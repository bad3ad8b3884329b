package com.evsanor.pressreader.android.core.catalog

import android.os.Bundle

/** An entry of the catalog a feed was opened for; extras are the arguments the feed reloads with. */
class CatalogEntry {
    @JvmField
    var extras: Bundle? = null
}
