/*
 * Exercises the container's service manager: which service is current after a reload, the
 * ServiceChangedEvent posted when that changes, and removal with its ServiceFlagEvent. Before each
 * test, main and venue are saved to the repository with main as the default name. Services that
 * earlier tests left with isOffline set are cleared during the test and restored afterwards, along
 * with the default name, and the two rows are deleted. The tests rely on isOffline marking a
 * service that a reload makes current in place of the default.
 */
package com.evsanor.pressreader.android.core

import app.di4.AppContainer
import app.events.ServiceChangedEvent
import app.events.ServiceFlagEvent
import lh.ServiceRepository
import on.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceManagerTest {
    /**
     * Getters rather than stored fields, so each access reads the container and manager that exist
     * at that moment.
     */
    private val container get() = AppContainer.peekInstance()
    private val manager get() = container.serviceManager
    private val main = Service().apply { name = "main"; setActivationId("act-main") }
    private val venue = Service().apply { name = "venue"; setActivationId("act-venue") }
    private var defaultName = ""
    private var othersActive = emptyList<Service>()

    @Before
    fun setUp() {
        // Services other tests left active would be current: they are set inactive meanwhile.
        manager.reload()
        // Recorded before being flipped, so tearDown sets exactly these back.
        othersActive = manager.allServices.filter { it.isOffline }
        othersActive.forEach { it.isOffline = false }
        defaultName = container.generalInfo.defaultServiceName
        container.generalInfo.defaultServiceName = "main"
        // Saved after the default name is changed and followed by a reload, so the manager lists
        // both services when the test starts.
        ServiceRepository.save(main)
        ServiceRepository.save(venue)
        manager.reload()
    }

    @After
    fun tearDown() {
        venue.isOffline = false
        container.databaseHelper.database!!.delete("services", "name IN (?, ?)", arrayOf("main", "venue"))
        container.generalInfo.defaultServiceName = defaultName
        othersActive.forEach { it.isOffline = true }
        manager.reload()
    }

    @Test
    fun activatingAServiceSwitchesToItAndTellsTheListeners() {
        // test() subscribes now, so only events posted after this line are collected; the earlier
        // choice of main in setUp is not among them.
        val changes = EventBus.listen(ServiceChangedEvent::class.java).test()
        assertEquals(main, manager.currentService)

        venue.isOffline = true
        manager.reload()

        assertEquals(venue, manager.currentService)
        // Exactly one change, carrying venue, once its isOffline flag is set and the manager
        // reloads.
        assertEquals(listOf(venue), changes.values().map { it.service })
    }

    @Test
    fun anUnchangedCurrentServicePostsNothingAndARemovedServiceIsAnnounced() {
        val changes = EventBus.listen(ServiceChangedEvent::class.java).test()
        val removals = EventBus.listen(ServiceFlagEvent::class.java).test()

        manager.reload()
        manager.removeService("venue", true)

        // Reloading while main stays current posts no ServiceChangedEvent, and removing venue,
        // which was not current, posts none either.
        changes.assertNoValues()
        assertNull(manager.getService("venue"))
        // The single flag event's service is the very instance the manager keeps as
        // lastRemovedService.
        assertSame(removals.values().single().service, manager.lastRemovedService)
        assertEquals(venue, manager.lastRemovedService)
    }
}
