/*
 * Forwards each non-null model result to the fragment for display; null is ignored.
 */
package app.ui2

import model.ModelResult
import androidx.core.util.Consumer

internal class ModelResultCallback(private val owner: PublicationsFragment) : Consumer<ModelResult?> {
    override fun accept(result: ModelResult?) {
        result?.let { owner.showModelResult(it) }
    }
}
