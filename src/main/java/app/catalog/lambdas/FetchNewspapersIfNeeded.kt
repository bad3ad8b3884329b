package app.catalog.lambdas

import app.catalog4.FetchNewspapersCallable
import com.evsanor.pressreader.android.core.Service

class FetchNewspapersIfNeeded(private val service: Service) : (Boolean) -> fq.v<*> {
    override fun invoke(profileLoadedAndModified: Boolean): fq.v<*> {
        // When true, no fetch runs and an empty list is emitted at once.
        return if (profileLoadedAndModified) {
            // The inner return exits the function directly, so the scheduler below applies only to
            // the fetch branch.
            return fq.v.r(emptyList<Any>())
        } else fq.v.q(FetchNewspapersCallable(service, 0))
                .C(br.a_2.c)
    }

}
