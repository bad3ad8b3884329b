package app.catalog.issue

import app.account.IssueDetails
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Date

/**
 * Every value is copied from the publication once, at construction, so later changes to that
 * publication are not reflected here.
 */
class IssueInfo(private val newspaper: Publication) : IssueDetails {
    override val issueVersion: Int = newspaper.issueVersion
    override val expungeVersion: String? = newspaper.expungeVersion
    /**
     * Bounds come from orderIndex and position, not from any version field.
     */
    val minVersion: Int = newspaper.orderIndex
    val maxVersion: Int = newspaper.position
    override val enableSmart: Boolean = newspaper.smartEnabled
    override val schedule: String? = newspaper.schedule
    override val serviceName: String? = newspaper.serviceName
    override fun hasSupplements(): Boolean = newspaper.hasSupplements()
    override val isRadioSupported: Boolean = newspaper.isRadioSupported
    override val cid: String= newspaper.cid
    /**
     * The short name wins over the full title; the title is used only when the short name is null.
     */
    override val title: String? = newspaper.shortName ?: newspaper.title
    override val issueDate: Date? = newspaper.issueDate
    override val isFree: Boolean = newspaper.free
    override val previewUrl: String? = null
    override val isSponsored: Boolean = false
}
