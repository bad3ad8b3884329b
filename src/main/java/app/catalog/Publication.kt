/*
 * Adapts publication data to IssueSummary, exposing the title, cid, issue date and free flag, and
 * never reporting a publication as sponsored.
 */
package app.catalog

import app.account.IssueSummary
import java.util.Date

class Publication(val id: Int?, private val titleValue: String, private val cidValue: String, val slug: String?, private val issueDateValue: Date?, private val free: Boolean): IssueSummary {

    override fun getTitle(): String = titleValue

    override fun getCid(): String = cidValue

    override fun getIssueDate(): Date? = issueDateValue

    override fun isFree(): Boolean = free

    override fun isSponsored(): Boolean = false

    /**
     * Two publications are equal when their cids match, even if id, title or date differ; hashCode
     * also uses only the cid, so hashed collections treat them the same way.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Publication) return false
        return getCid() == other.getCid()
    }

    override fun hashCode(): Int {
        return getCid().hashCode()
    }

    override fun toString(): String {
        return "Publication(id=$id, title=$titleValue, cid=$cidValue, slug=$slug, issueDate=$issueDateValue, isFree=$free, isSponsored=${isSponsored()})"
    }

}
