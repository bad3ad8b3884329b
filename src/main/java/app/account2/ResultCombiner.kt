/*
 * Merges four Resource values into a single status and, through a second overload, serializes a
 * Report into bytes. The merge checks states in a fixed order: empty, then loading, then error,
 * then success. Every non-empty result carries the data merged from all four inputs. The fourth
 * input is left out of the state checks and only adds data and, as a last resort, an error
 * message.
 */
package app.account2

import callbacks.QuadFunction
import app.account.Resource
import app.utils.ResourceUtils
import events.PayloadTransformer
import java.io.ByteArrayOutputStream
import java.io.IOException
import reports.Report

class ResultCombiner : PayloadTransformer, QuadFunction {

    override fun apply(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val resource1 = o as Resource<*>
        val resource2 = o1 as Resource<*>
        val resource3 = o2 as Resource<*>
        val resource4 = o3 as Resource<*>

        // An empty resource among the first three takes priority over everything else, even when
        // another one is loading or has failed.
        if (resource1 is Resource.EmptyResource
            || resource2 is Resource.EmptyResource
            || resource3 is Resource.EmptyResource
        ) {
            return Resource.EmptyResource<Unit>()
        }

        // Loading outranks error. For example, resource1 loading and resource2 failed gives a
        // LoadingResource.
        if (ResourceUtils.isLoading(resource1) || ResourceUtils.isLoading(resource2) || ResourceUtils.isLoading(resource3)) {
            return Resource.LoadingResource<Unit>(
                ResourceUtils.mergeData(resource1, resource2, resource3, resource4),
            )
        }

        if (ResourceUtils.isError(resource1) || ResourceUtils.isError(resource2) || ResourceUtils.isError(resource3)) {
            // The message comes from the first ErrorResource in the order 1 to 4, so resource4
            // supplies it only when none of the first three is an ErrorResource. Otherwise it is
            // the empty string.
            val msg =
                when {
                    resource1 is Resource.ErrorResource -> resource1.message
                    resource2 is Resource.ErrorResource -> resource2.message
                    resource3 is Resource.ErrorResource -> resource3.message
                    resource4 is Resource.ErrorResource -> resource4.message
                    else -> ""
                }

            return Resource.ErrorResource<Unit>(
                msg,
                true,
                ResourceUtils.mergeData(resource1, resource2, resource3, resource4)
            )
        }

        // This is reached when none of the first three is empty, loading or failed, whatever
        // resource4's own state is.
        val ctx = ResourceUtils.mergeData(resource1, resource2, resource3, resource4)
        return Resource.SuccessResource<Unit>(ctx, false)
    }

    override fun apply(o: Any?): Any {
        val report = o as Report
        val bytes = ByteArrayOutputStream()

        // An IOException from the encoder is caught, so whatever bytes were written before it are
        // returned.
        try {
            ReportEncoding.encoder.encode(report, bytes)
        } catch (throwable: IOException) {
        }

        return bytes.toByteArray()
    }

    /**
     * Two separate instances, named by role. Each one supports both apply overloads.
     */
    companion object {
        @JvmField
        val combinerInstance = ResultCombiner()

        @JvmField
        val encoderInstance = ResultCombiner()
    }
}
