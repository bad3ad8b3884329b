/*
 * Runs DeviceManagementViewModel against a StubServer whose accounts area holds two devices. It
 * checks loading the list and deactivating a device. held() reads the server's device list back.
 * setUp registers a service that points at the server, marks it offline yet adds it to the
 * reachable services, and only after that builds the view model.
 */
package devicemanagement

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import stubserver.areas.AccountsArea
import stubserver.areas.DevicesArea

@RunWith(RobolectricTestRunner::class)
class DeviceManagementViewModelTest {
    private lateinit var server: StubServer
    private lateinit var viewModel: DeviceManagementViewModel
    private lateinit var account: AccountsArea.Account

    @Before
    fun setUp() {
        server = StubServer().start()
        // The user name matches the stub account added below, which ties this service to that
        // account's devices.
        val service = Service().apply { setName("stub-devices"); url = server.url; userName = "reader@example.com"; password = "act-1" }
        val app = AppContainer.peekInstance()
        app.serviceManager.addService(service)
        service.isOffline = true
        // The set is changed while holding its own monitor.
        synchronized(app.coreService.reachableServices) { app.coreService.reachableServices.add(service) }
        account = AccountsArea.add(server, "token-r", "reader@example.com", "secret1")
        account.devices.add(DevicesArea.Device("act-1", "c1", "My Phone", 1767225600, 1767139200))
        account.devices.add(DevicesArea.Device("act-2", "c2", "Tablet", 1767312000, 1767139200))
        viewModel = DeviceManagementViewModel(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The activation numbers the server still holds, to show whether a deactivation reached it.
     */
    private fun held() = account.devices.map { it.activationNumber }

    @Test
    fun listsTheAccountsDevicesAndDeactivatesAnotherOne() {
        // deviceList is asserted right after the call, so loadDevices has filled it by the time it
        // returns.
        viewModel.loadDevices(null)
        assertEquals(listOf("act-1", "act-2"), viewModel.deviceList.map { it.activationNumber })
        assertEquals(listOf(true, false), viewModel.deviceList.map { it.isCurrentDevice })
        // The device's last-active value is in seconds and comes back as a Date in milliseconds:
        // 1767312000 becomes 1767312000000.
        assertEquals(1767312000_000L, viewModel.deviceList[1].lastActiveAt.time)

        // A successful deactivation removes the device on the server and also drops it from
        // deviceList.
        viewModel.deactivateDevice("act-2", "c2", null)

        assertEquals(listOf("act-1"), held())
        assertEquals(listOf("act-1"), viewModel.deviceList.map { it.activationNumber })
    }

    @Test
    fun failedDeactivationKeepsTheList() {
        viewModel.loadDevices(null)
        // The server knows no such device. Both the server's devices and the loaded list stay
        // unchanged.
        viewModel.deactivateDevice("no-such-device", "c9", null)

        assertEquals(listOf("act-1", "act-2"), held())
        assertEquals(listOf("act-1", "act-2"), viewModel.deviceList.map { it.activationNumber })
    }
}
