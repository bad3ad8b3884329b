/*
 * Handles a loaded bundle list when the owner's subject still holds the expected resource. It
 * publishes the bundles as a loading resource and then starts fetching their details; any other
 * subject value makes it do nothing.
 */
package app.bundles

import app.account.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.Unit
import kotlin.jvm.functions.Function1

class BundlesLoadedCallback(
    val expected: Resource<List<Bundle>>,
    val owner: SubscriptionBundleManager,
    val service: Service
) : Function1<List<Bundle>, Unit> {

    override fun invoke(bundles: List<Bundle>) {

        if (expected != owner.bundlesSubject.value) return

        owner.bundlesSubject.onNext(
            Resource.LoadingResource<List<Bundle>>(bundles)
        )

        owner.fetchBundleDetails(service, bundles)
    }
}
