package app.network

import app.catalog4.ServerRequest
import app.di4.AppContainer
import app.dq.DqError
import app.dq.DqRequest
import app.dq.DqResponse
import app.dq.DqSuccess
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Sends DQ requests to the service they name: the request type is the command, the body goes
 * after the service's authentication. The answer's response element, or the error, comes back as
 * a DqResponse.
 */
class RequestHelper {

    fun send(request: DqRequest): Single<DqResponse> = Single.fromCallable {
        val activation = request.activation
        val service = activation?.let { AppContainer.peekInstance().serviceManager.getService(it.serviceName) }
        val serverRequest = ServerRequest(request.requestType, true)
        serverRequest.extraXml = request.requestBody
        try {
            serverRequest.sendRequestWithDefaultTimeout(service, null)
            val response = serverRequest.currentElement
            if (serverRequest.errorCode != 0 || response == null) {
                DqResponse(DqError(JsonException(serverRequest.errorCode, serverRequest.errorMessage)))
            } else {
                DqResponse(DqSuccess(response))
            }
        } catch (e: Exception) {
            DqResponse(DqError(e))
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        @JvmStatic
        fun execute(helper: RequestHelper, request: DqRequest): Single<DqResponse> = helper.send(request)

        @JvmStatic
        fun send(helper: RequestHelper, request: DqRequest): Single<DqResponse> = helper.send(request)
    }
}
