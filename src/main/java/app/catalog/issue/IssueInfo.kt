/*
 * Adapts a Publication to the IssueDetails interface by reading each needed property once, when
 * the object is constructed, and keeping it in a val. Every getter returns that stored value, so
 * later changes to the publication's properties are not seen through this object. The preview URL
 * and the sponsored flag are fixed and do not come from the publication.
 */
package app.catalog.issue

import app.account.IssueDetails
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Date

class IssueInfo(private val newspaper: Publication) : IssueDetails {
    private val issueVersion: Int = newspaper.issueVersion
    private val expungeVersion: String? = newspaper.expungeVersion
    /**
     * Both are public and hold the publication's orderIndex and position, as read at construction.
     */
    val minVersion: Int = newspaper.orderIndex
    val maxVersion: Int = newspaper.position
    private val enableSmart: Boolean = newspaper.smartEnabled
    private val schedule: String? = newspaper.schedule
    private val serviceName: String? = newspaper.serviceName
    private val hasSupplements: Boolean = newspaper.hasSupplements()
    private val isRadioSupported: Boolean = newspaper.isRadioSupported
    private val cid: String = newspaper.cid
    /**
     * Uses the short title unless it is null, so an empty short title is kept rather than replaced
     * by the full title.
     */
    private val title: String? = newspaper.shortTitle ?: newspaper.title
    private val issueDate: Date? = newspaper.issueDate
    private val isFree: Boolean = newspaper.free
    override fun getIssueVersion(): Int = issueVersion
    override fun getExpungeVersion(): String? = expungeVersion
    override fun getEnableSmart(): Boolean = enableSmart
    override fun getSchedule(): String? = schedule
    override fun getServiceName(): String? = serviceName
    override fun hasSupplements(): Boolean = hasSupplements
    override fun isRadioSupported(): Boolean = isRadioSupported
    override fun getCid(): String = cid
    override fun getTitle(): String? = title
    override fun getIssueDate(): Date? = issueDate
    override fun isFree(): Boolean = isFree
    /**
     * These two always return null and false, whatever the publication holds.
     */
    override fun getPreviewUrl(): String? = null
    override fun isSponsored(): Boolean = false
}
