package app.tasks

import android.util.Base64OutputStream

import app.catalog4.BundleIdsListener
import app.catalog4.BundleListener
import app.catalog4.CidStartListener
import app.catalog4.ServerRequest
import app.consumers.LibraryItemDownloader

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

import java.io.ByteArrayOutputStream
import java.util.concurrent.Callable
import java.util.zip.GZIPOutputStream

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs one of three jobs chosen by mode, and payload must match it: 0 takes a HeartbeatStore, 1
 * takes a LibraryItemDownloader, and any other value takes a Service.
 */
class ServiceTask(val payload: Any?, val mode: Int) : Callable<Any?> {
    override fun call(): Any? = when (mode) {
        0 -> with(payload as HeartbeatStore) {
            // Holding the store's lock keeps the read and the flush together, so a heartbeat added
            // between them is neither lost nor sent twice.
            synchronized(this) {
                val store = logRef.get()
                val heartbeats = store.entries()
                // The flush empties the store, but the entries read above are still serialized
                // afterwards.
                store.flush()

                val array = JSONArray()
                heartbeats.forEach { chunk ->
                    val serialized = JSONObject()
                    serialized.put("agent", chunk.agent)
                    serialized.put("dates", JSONArray(chunk.dates))
                    array.put(serialized)
                }
                val root = JSONObject()
                root.put("heartbeats", array)
                // The version goes in next to the heartbeats, so the receiver can tell how the
                // payload is laid out.
                root.put("version", "2")

                val stream = ByteArrayOutputStream()
                // The flags are Base64 NO_PADDING, NO_WRAP and URL_SAFE, so the output is one line
                // with no '=' padding.
                Base64OutputStream(stream, 1 or 2 or 8).use {
                    // GZIP sits inside Base64, so closing it first writes the gzip trailer before
                    // the encoder flushes.
                    GZIPOutputStream(it).use { stream ->
                        stream.write(root.toString().toByteArray())
                    }
                }
                // The Base64 alphabet is ASCII, so decoding it as UTF-8 cannot fail.
                stream.toString("UTF-8")
            }
        }

        1 -> with(payload as LibraryItemDownloader) {
            fetchActivation()
        }

        else -> {
            val service = payload as Service
            val countryCode = Ref.ObjectRef<Any?>()
            val pageNumber = Ref.LongRef()
            val bundlesList = mutableListOf<Bundle>()
            val bundleNumbers = mutableListOf<String>()

            // Bundles request
            val bundlesRequest =
                ServerRequest("get-bundles", bindToLanguage = false)

            // The listeners below must be attached before the request is sent, because they fill
            // the lists while the response is parsed.
            val bundles =
                bundlesRequest.responseElement.getChild("bundles").getChild("bundle")
            val bundleGroups =
                bundlesRequest.responseElement.getChild("bundle-groups").getChild("bundle-group")

            bundles.setStartElementListener(
                BundleListener(
                    bundleElement = countryCode,
                    bundleGroupNumber = service,
                    sortIndex = pageNumber,
                    bundlesList = bundlesList
                )
            )
            val cidsElement =
                bundles.getChild("cids")
            if (cidsElement != null) {
                cidsElement.getChild("item")?.setStartElementListener(
                    CidStartListener(
                        bundleNumberRef = countryCode,
                        sortIndexRef = 0
                    )
                )
            }

            bundleGroups.setStartElementListener(BundleIdsListener(bundleGroupNumbers = bundleNumbers))
            bundlesRequest.sendRequestWithDefaultTimeout(service, null)

            // Bundles listed in any bundle group start out unselected, and all other bundles start
            // out selected.
            for (bundle in bundlesList) {
                bundle.isSelected = !bundleNumbers.contains(bundle.number)
            }
            bundlesList
        }
    }
}
