package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.details.observers.PublicationDetailsFragment
import calendar.CalendarPopup
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/* Steps of the jobs that order from a title's details: with the news feed on, a link to a title's issue opens its details. */

/** The details of [cid] that a link to its issue of [day] (yyyyMMdd) opens in Main, once its calendar button shows. */
fun detailsByLink(controller: ActivityController<Main>, cid: String, day: String): PublicationDetailsFragment {
    controller.newIntent(Intent().putExtra("openDeeplink", DeepLinkItem.NewOrder(cid, day, false, false)))
    idle()
    val details = controller.get().dialogRouterFragment.topFragment as PublicationDetailsFragment
    until { details.calendarButton?.isShown == true }
    return details
}

/** Orders the issue of [day] (yyyyMMdd) on the details' calendar: its button, then a finger on the day's cell on the popup. */
fun orderOnCalendar(details: PublicationDetailsFragment, day: String) {
    tap(details.calendarButton!!)
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as CalendarPopup
    val date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(day)!!
    val cell = { dayCell(popup.contentView, date) }
    until { cell()?.isShown == true }
    touch(cell()!!)
}

/** The cell of [date] in the calendar [view] (a day cell carries its date). */
private fun dayCell(view: View, date: Date): View? = when {
    view.tag == date -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { dayCell(view.getChildAt(it), date) }
    else -> null
}
