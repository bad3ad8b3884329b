/*
 * Picks the newspaper fetch for a flag: true emits an empty list at once, while false runs
 * FetchNewspapersCallable(service, 0) and emits its result.
 */
package app.catalog.lambdas

import app.catalog4.FetchNewspapersCallable
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class FetchNewspapersIfNeeded(private val service: Service) : (Boolean) -> Single<List<Any>> {
    override fun invoke(profileLoadedAndModified: Boolean): Single<List<Any>> {
        return if (profileLoadedAndModified) {
            return Single.just(emptyList<Any>())
        } else Single.fromCallable(FetchNewspapersCallable(service, 0) as Callable<List<Any>>)
                .subscribeOn(Schedulers.io())
    }

}
