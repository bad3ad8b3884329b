package com.evsanor.pressreader.android.publications.model

/** A hub section's "cid" value: every publication, or the comma-separated cids given. */
sealed class CidFilter {
    object All : CidFilter()

    /** The main service's publications; the hub treats it like All. */
    object Main : CidFilter()

    data class Cid(val cid: String) : CidFilter()

    fun asCid(): Cid? = this as? Cid
}
