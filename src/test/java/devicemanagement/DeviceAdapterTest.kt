/*
 * Builds and binds each DeviceAdapter row by hand, one position at a time. It checks each row's
 * name, last-active text and deauthorize button, and that a deauthorize click reports the device.
 */
package devicemanagement

import android.view.View
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.devices.UiAccountDevice
import java.util.Date
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class DeviceAdapterTest {

    @Test
    fun listsDevicesAndOffersDeauthorizingOnlyOtherDevices() {
        val context = RuntimeEnvironment.getApplication()
        // The last flag marks the current device, whose row reads "this device" and hides the
        // deauthorize button.
        val phone = UiAccountDevice("act-1", "client-1", "My Phone", Date(), true)
        // GregorianCalendar months are zero-based, so month 0 is January. The row shows the date
        // as 01.31.2026 inside the device_management_date string.
        val tablet = UiAccountDevice("act-2", "client-2", "Tablet", GregorianCalendar(2026, 0, 31).time, false)
        val adapter = DeviceAdapter()
        val clicked = mutableListOf<UiAccountDevice>()
        adapter.onDeviceClick = { clicked.add(it) }
        adapter.submitList(listOf(phone, tablet))

        val parent = FrameLayout(context)
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.binding
        }

        assertEquals("My Phone", rows[0].name.text.toString())
        assertEquals(context.getString(R.string.device_management_this_device), rows[0].lastActive.text.toString())
        assertEquals(View.GONE, rows[0].deauthorize.visibility)
        assertEquals("Tablet", rows[1].name.text.toString())
        assertEquals(context.getString(R.string.device_management_date).format("01.31.2026"), rows[1].lastActive.text.toString())
        assertEquals(View.VISIBLE, rows[1].deauthorize.visibility)

        // Clicking a row's deauthorize button hands the bound device to onDeviceClick, and only
        // that device.
        rows[1].deauthorize.performClick()
        assertEquals(listOf(tablet), clicked)
    }
}
