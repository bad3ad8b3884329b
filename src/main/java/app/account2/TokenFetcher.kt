/*
 * Turns the Bundle from a registration task into a token string or an IOException. Separately, it
 * forwards pairs of arguments to a stored two-argument function.
 */
package app.account2

import android.os.Bundle
import android.util.Log
import callbacks.PairConsumer
import java.io.IOException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation

class TokenFetcher(
    val listener: Any?
) : Continuation<Bundle?, Any?>, PairConsumer {

    override fun then(task: Task<Bundle?>): Any? {
        // getResult rethrows an IOException that the task failed with. A null bundle is treated as
        // an unavailable service.
        val bundle = task.getResult(IOException::class.java) ?: throw IOException("SERVICE_NOT_AVAILABLE")

        var token = bundle.getString("registration_id")
        if (token == null) {
            // When there is no registration_id, the value under unregistered is returned in its
            // place.
            token = bundle.getString("unregistered")
            if (token == null) {
                val error = bundle.getString("error")
                // RST maps to a reset error. Any other error string becomes the exception message
                // as it stands.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }

                if (error != null) {
                    throw IOException(error)
                }

                // A bundle with none of the three keys is logged with a stack trace, then fails as
                // an unavailable service.
                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }

        return token
    }

    override fun accept(o: Any?, o1: Any?) {
        listener as (Any?, Any?) -> Unit
        return listener.invoke(o, o1)
    }
}
