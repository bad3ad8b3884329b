/*
 * Runs the sync worker directly on a test thread against a stub server. It checks that stopping
 * the worker ends doWork with success even though a requested issue never arrives. setUp points
 * the default service at the stub server as a registered user, adding a new service if there is
 * none. The worker gets WorkerParameters built by hand, with an executor that runs tasks on the
 * calling thread.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.consumers.MyLibraryItem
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
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/** The periodic sync that downloads the signed-in reader's issues (auto-download's sync_work). */
@RunWith(RobolectricTestRunner::class)
class DQSyncWorkerTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        // With no default service, one named stub is created with isOffline set and added, so the
        // manager has a service for the sync.
        val service = manager.defaultService ?: Service().also { it.name = "stub"; it.isOffline = true; manager.addService(it) }
        service.url = server.url
        service.accountType = Service.AccountType.RegisteredUser
    }

    @After
    fun tearDown() = server.stop()

    // As WorkManager gives a worker its parameters.
    private fun worker(): DQSyncWorker {
        // Runs each task at once on the calling thread, so nothing the worker schedules waits on a
        // background pool.
        val direct = Executor { it.run() }
        // Positional arguments: a random id, empty input, no tags, default runtime extras, run
        // attempt 0 and generation 0, then the executors, the default factory, and progress and
        // foreground updaters whose futures are never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        return DQSyncWorker(RuntimeEnvironment.getApplication(), params)
    }

    @Test
    fun aStoppedSyncEndsThoughARequestedIssueNeverComes() {
        val catalog = AppContainer.getInstance().libraryManager
        catalog.getItems()
        // An issue asked for while downloads were not allowed stays requested.
        val item = MyLibraryItem().apply { issueCode = "sync0120261201" }
        catalog.addItem(item, true)
        // retry marks the item as requested again, leaving the sync an issue that the stub server
        // never delivers.
        item.retry()
        val worker = worker()
        val result = AtomicReference<ListenableWorker.Result>()

        // doWork blocks, so it runs on a daemon thread that cannot keep the JVM alive if it never
        // returns.
        val run = thread(isDaemon = true) { result.set(worker.doWork()) }
        // Gives the worker two seconds to reach its wait before it is stopped.
        Thread.sleep(2_000)
        // WorkManager stops the worker when auto-download is turned off or its time is up.
        worker.stop()
        // Waits at most five seconds; if doWork has not returned by then, result is still null and
        // the assertion fails.
        run.join(5_000)

        assertEquals(ListenableWorker.Result.success(), result.get())
    }
}
