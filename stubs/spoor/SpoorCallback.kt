// Stand-in for the Spoor analytics SDK's send callback (not served by Maven): the answer to an
// event is read and dropped.
package spoor

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class SpoorCallback : Callback {
    var lastCode: Int? = null
        private set

    override fun onFailure(call: Call, e: IOException) {
        lastCode = null
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { lastCode = it.code }
    }
}
