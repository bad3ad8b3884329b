package app.ui2

import app.details.observers.PublicationsFragment
import model.ModelResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Null results are dropped, so the fragment never sees null.
 */
internal class ModelResultCallback(private val owner: PublicationsFragment) : Consumer<ModelResult?> {
    override fun accept(result: ModelResult?) {
        result?.let { owner.showModelResult(it) }
    }
}
