/*
 * Value type for an issue, keyed by id, cid and date, with equality over all three.
 */
package app.catalog

import java.util.Date

class Issue(val id: Int, val cid: String, val date: Date) {

    /**
     * Folds the three fields with the multiplier 31, using the same fields as equals, so equal
     * issues hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + cid.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "Issue(id=$id, cid=$cid, date=$date)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issue) return false

        if (id != other.id) return false
        if (cid != other.cid) return false
        if (date != other.date) return false

        return true
    }
}
