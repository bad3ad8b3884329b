package calendar

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import device.DeviceUtils
import app.di4.AppContainer
import app.issues.IssueDatesController
import app.account.Resource
import java.util.Date

/**
 * Popup hosting a CalendarView. A picked date goes to onDateSelected when it is given; otherwise
 * its issue is opened through router, if there is one.
 */
class CalendarPopup(context: Context, val router: RouterFragment?, val onDateSelected: ((Date?) -> Unit)?) :
    PopupWindow(context) {
    val calendarView: CalendarView
    val disposables = CompositeDisposable()

    init {
        calendarView = CalendarView(context, null)
        contentView = calendarView
        // Tablets get a fixed width of 400 dp in pixels (density 2.0 gives 800 px); phones wrap
        // their content.
        width =
            if (DeviceUtils.isTablet()) (400 * DeviceUtils.density).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so the popup takes key and touch input and closes on a tap outside it.
        isFocusable = true
        // A transparent, non-null background lets the popup draw no frame of its own while still
        // dismissing on an outside touch.
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * The subscription is kept in disposables until dismiss, so calendar updates stop once the
     * popup closes.
     */
    fun bind(model: IssueDatesController) {
        disposables.add(model.issuesSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resource: Resource<*>? ->
                if (resource is Resource.SuccessResource<*>) {
                    // Pushes the dates and the last chosen date into the calendar, then redraws
                    // it.
                    calendarView.setData(model.lastRefresh,
                        resource.data as List<IssueDateInfo>?,
                        "",
                        false)
                    calendarView.refreshCalendar()
                } else if (resource is Resource.EmptyResource<*>) {
                    // An empty resource starts a load for this service and catalog. Any new result
                    // should come back through issuesSubject. Nothing is requested without a
                    // service.
                    val service = model.service
                    if (service != null) {
                        model.repository.loadAllIssuesIfNeeded(Pair(service, model.catalogId))
                    }
                }
            })

        calendarView.listener = object : CalendarView.CalendarListener {
            override fun onDateSelected(date: Date) {
                // Dismisses first, which also disposes the issue subscription before the result is
                // handed on.
                dismiss()
                model.lastRefresh = date

                // A caller's callback wins. Without one, the issue of that date is opened through
                // the router, if there is one. With neither, the date is kept only in
                // model.lastRefresh.
                if (onDateSelected != null) {
                    onDateSelected.invoke(date)
                } else {
                    if (router != null) {
                        AppContainer.peekInstance().favoritesStore
                            .openIssueByDate(router, model.catalogId, date)
                    }
                }
            }

            // Returns what loadAllIssuesIfNeeded returns, so asking may also start a load. Always
            // false while there is no service.
            override fun hasIssues(): Boolean {
                val service = model.service
                return service != null && model.repository
                    .loadAllIssuesIfNeeded(Pair(service, model.catalogId))
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Disposed after super.dismiss so no further emission reaches a closed popup.
        disposables.dispose()
    }

    override fun showAsDropDown(anchor: View) {
        // Phones get the calendar centered, tablets get it at the anchor's position
        if (!DeviceUtils.isTablet()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        } else {
            // Tablets place the popup's top-left corner at the anchor's screen coordinates. LEFT
            // keeps the x offset measured from the left edge, as getLocationOnScreen gives it.
            val locOnScreen = IntArray(2)
            anchor.getLocationOnScreen(locOnScreen)
            showAtLocation(anchor, Gravity.TOP or Gravity.LEFT, locOnScreen[0], locOnScreen[1])
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
