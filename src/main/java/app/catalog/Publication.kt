package app.catalog

import app.account.IssueSummary
import java.util.Date

/**
 * Publications are identified by cid only; id, title, dates and flags are ignored by equality and
 * hashing.
 */
class Publication(val id: Int?, override val title: String, override val cid: String, val slug: String?, override val issueDate: Date?, override val isFree: Boolean): IssueSummary {

    /**
     * Always false for this class; it has no constructor parameter to set it.
     */
    val isSponsored: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Publication) return false
        return cid == other.cid
    }

    override fun hashCode(): Int {
        return cid.hashCode()
    }

    override fun toString(): String {
        return "Publication(id=$id, title=$title, cid=$cid, slug=$slug, issueDate=$issueDate, isFree=$isFree, isSponsored=$isSponsored)"
    }

}
