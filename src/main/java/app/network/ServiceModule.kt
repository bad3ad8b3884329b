/*
 * Process-wide holder that builds storage, session tracking, the HTTP ping client and two sync
 * objects lazily, on first access. Every holder except the client reads storage, so appContext
 * must be set before any of them is first used, or the storage checkNotNull throws.
 */
package app.network

import analytics.session.SessionTracker
import analytics2.PingSender
import android.annotation.SuppressLint
import android.content.Context
import app.storage3.LocalStorage
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import repository.Repository
import repository.SyncRepository
import sync.Client
import sync.SyncRunner

@SuppressLint("StaticFieldLeak")
object ServiceModule {

    var appContext: Context? = null

    val storageHolder = lazy {
        LocalStorage(checkNotNull(appContext))
    }

    val syncHolder = lazy {
        Client(SyncRepository(apiClient, cacheStore, storage))
    }

    val cacheHolder = lazy {
        SessionTracker(storage)
    }

    val apiHolder = lazy {
        SyncRunner(Repository(apiClient, cacheStore, storage))
    }

    val clientHolder = lazy {
        val logging = HttpLoggingInterceptor().apply {
            // Logs full request and response bodies for every call made through this client.
            level = HttpLoggingInterceptor.Level.BODY
        }
       PingSender(
            OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(logging)
                .build()
        )

    }

    val apiClient: PingSender
        get() = clientHolder.value

    val cacheStore: SessionTracker
        get() = cacheHolder.value

    val storage: LocalStorage
        get() = storageHolder.value
}
