/*
 * Publishes a load error to the owner's bundles subject as an error state, but only while the
 * subject still holds the resource this callback was created with.
 */
package app.bundles

import app.account.Resource
import app.ext.toErrorState
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.Unit
import kotlin.jvm.functions.Function1

class BundlesErrorCallback(
    val expected: Resource<List<Bundle>>,
    val owner: SubscriptionBundleManager
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {

        if (expected != owner.bundlesSubject.value) return

        owner.bundlesSubject.onNext(
            error.toErrorState(owner.context)
        )
    }
}
