/*
 * Describes one issue's thumbnail and turns it into Glide bitmap requests. buildUrl makes the
 * query string from the publication's cid, date, versions and optional width, and getServiceName
 * passes the chosen service's name along with it to ImageResultFactory. findService picks that
 * service from newspaper.services in priority order, preferring services that carry this issue or
 * one of its versions on the same date. The priority field inherited from BitmapRequest serves as
 * the requested pixel width.
 */
package app.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import app.catalog4.CatalogRepository
import app.di.BreakpointResolver
import app.di4.AppContainer
import app.newspaper.ui.ServiceLocator
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import images.factory.ImageResultFactory
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

open class IssueThumbnailParams(newspaper: Publication) : BitmapRequest() {
    var newspaper: Publication

    /**
     * Builds a bare Publication from the library info. The primary constructor and init run first,
     * so newspaper is already set when its cid, date and serviceId are filled in. With no current
     * service, serviceId keeps the value Publication() gave it.
     */
    constructor(info: NewspaperInfo) : this(Publication()) {
        this.newspaper.cid = info.title
        this.newspaper.issueDate = info.date
        val service = ServiceLocator.getService()
        if (service != null) {
            this.newspaper.serviceId = service.serviceId
        }
    }

    init {
        this.newspaper = newspaper
    }

    override fun createRequest(view: View): RequestBuilder<Bitmap> {
        val serviceName = getServiceName()
        return buildRequest(serviceName, view)
    }

    /**
     * Unlike createRequest, this request is tied to the activity's base context rather than to a
     * view.
     */
    fun loadBitmap(activity: Activity): RequestBuilder<Bitmap> {
        val serviceNameParam = getServiceName()
        val baseContext = activity.baseContext
        return Glide.with(baseContext)
                .asBitmap()
                .load(ImageResultFactory.create(serviceNameParam, buildUrl()))
    }

    /**
     * A thumbWidth above zero adds a Glide thumbnail request for the same issue, whose URL asks
     * for a width snapped from thumbWidth; it is shown until the full request finishes. A
     * thumbWidth of zero or less returns the plain request.
     */
    fun loadBitmapScaled(view: View, thumbWidth: Int): RequestBuilder<Bitmap> {
        val serviceNameParam = getServiceName()
        var thumbRequest = buildRequest(serviceNameParam, view)
        if (thumbWidth > 0) {
            val smallerSizeParams = clone() as IssueThumbnailParams
            smallerSizeParams.priority = thumbWidth
            thumbRequest = thumbRequest.thumbnail(Glide.with(view).asBitmap().load(ImageResultFactory.create(serviceNameParam, smallerSizeParams.buildUrl())))
        }
        return thumbRequest
    }

    fun buildRequest(s: String?, view: View): RequestBuilder<Bitmap> {
        return Glide.with(view)
            .asBitmap()
            .load(ImageResultFactory.create(s, buildUrl()))
    }

    /**
     * Returns the name of the chosen service (its thumbnail server is looked up by it), or null.
     */
    fun getServiceName(): String? {
        val service = findService()
        // ImageResultFactory finds the service's thumbnail server by its name.
        val serviceName = service?.getName()
        return serviceName
    }

    /**
     * Returns the first service, in priority order, that has a name to look its thumbnail server up by. Services
     * carrying this issue or a related issue on the same date win over the rest.
     */
    fun findService(): Service? {
        val container = AppContainer.peekInstance()
        val coreService = container.coreService
        // sortWithPriority is given a copy, so newspaper.services itself is never passed to it.
        val sortedList: MutableList<Service> = ArrayList(this.newspaper.services)
        coreService.sortWithPriority(sortedList, null)
        val unpickedServices: MutableList<Service> = ArrayList()

        // Services that carry this issue (or one of its related issues) on the same date are tried first
        for (service in sortedList) {
            val issueDate = this.newspaper.issueDate
            var distinctService = false
            if (issueDate != null) {
                val issues = ArrayList<Publication>()
                issues.add(this.newspaper)
                // The title's other issues (its versions) count as related issues.
                @Suppress("UNCHECKED_CAST")
                val relatedIssues = this.newspaper.versions as List<Publication>
                if (!relatedIssues.isEmpty()) {
                    issues.addAll(relatedIssues)
                }
                for (issue in issues) {
                    // Example: a service with serviceId 5 matches when this issue, or any of its
                    // versions, has serviceId 5 and the same issueDate. With a null issueDate
                    // nothing matches, and every service goes to the second pass.
                    if (issueDate == issue.issueDate && service.serviceId == issue.serviceId) {
                        distinctService = true
                        break
                    }
                }
            }
            if (distinctService) {
                if (!TextUtils.isEmpty(service.getName())) {
                    return service
                }
            } else {
                // Matched services without a name are dropped here rather than retried in
                // the second pass.
                unpickedServices.add(service)
            }
        }
        for (service in unpickedServices) {
            if (!TextUtils.isEmpty(service.getName())) {
                return service
            }
        }

        return null
    }

    /**
     * Produces a query like
     * ?cid=<cid>&page=1&date=<yyyyMMdd>&v=<issueVersion>&ver=<expungeVersion>&width=<n>. The date,
     * ver and width parts appear only when issueDate is set, expungeVersion is non-empty and
     * priority is positive.
     */
    public fun buildUrl(): String {
        val issueDate = this.newspaper.issueDate
        val builder = StringBuilder(String.format("?cid=%s", this.newspaper.cid))
        builder.append("&page=1")
        if (issueDate != null) {
            builder.append("&date=")
            // Locale.US keeps the digits ASCII whatever the device locale is.
            val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            builder.append(dateFormat.format(issueDate))
        }
        builder.append("&v=")
        builder.append(this.newspaper.issueVersion)
        if (!TextUtils.isEmpty(this.newspaper.expungeVersion)) {
            builder.append("&ver=")
            builder.append(this.newspaper.expungeVersion)
        }
        if (priority > 0) {
            builder.append("&width=")
            builder.append(getWidthParam())
        }
        return builder.toString()
    }

    fun getWidthParam(): Int {
        val oldValue = priority
        // Positive priorities are snapped by BreakpointResolver.snapToSizeStep, and anything else
        // yields Int.MIN_VALUE, which buildUrl never appends because it checks priority first.
        if (oldValue > 0) return BreakpointResolver.snapToSizeStep(oldValue)
        return Int.MIN_VALUE
    }
}
