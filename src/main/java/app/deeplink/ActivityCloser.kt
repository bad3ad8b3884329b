package app.deeplink

import app.account.BasePresenter
import com.evsanor.pressreader.android.oem.Main

/**
 * Closes the [Main] activity on retry, or delegates a two-argument call to the wrapped function.
 */
class ActivityCloser(
    private val ref: Any
) : (Any, Any) -> String, BasePresenter.OnRetryCallback {

    /**
     * Only valid when ref is a Main activity.
     */
    override fun onRetry() {
        (ref as Main).finish()
    }

    override fun invoke(first: Any, second: Any): String {
        // Unchecked cast: ref must be a two-argument function returning String, or this throws.
        return (ref as ((Any, Any) -> String)).invoke(first, second)
    }
}
