/*
 * Handles a failed publication load by converting the captured resource into a recoverable error
 * with an empty message; the throwable itself is not used.
 */
package app.catalog.lambdas

import app.account.Resource
import app.account.hasData
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class ErrorResultHandler(
    private val newspapersResource: Resource<List<Publication>>?,
    private val newspapersSubject: BehaviorSubject<Resource<List<Publication>>>,
    private val onResult: (Resource<List<Publication>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {

        val currentList = newspapersResource?.toError("", true);

        // A null resource yields nothing to report, so neither the subject nor onResult is called.
        if (currentList != null) {
            // The subject gets the error only when the resource held no data, so its subscribers
            // keep existing publications; onResult gets it either way.
            if (!hasData(newspapersResource)) {
                newspapersSubject.onNext(currentList);
            }

            onResult(currentList);
        }

    }

}
