package devicemanagement

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

/**
 * Covers the device list while it loads or fails: a progress with a title and subtitle, or an
 * error with a try-again button; nothing once the list is shown.
 */
class DataStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LoadingStatusView(context, attrs) {

    fun showLoaded() = hide()

    fun showContent() = hide()

    fun showLoading(@StringRes titleRes: Int, @StringRes subtitleRes: Int) {
        showMessage(context.getString(titleRes) + "\n" + context.getString(subtitleRes))
    }

    fun showTryAgain() {
        showMessageWithButton(context.getString(R.string.error_contacting_server), true)
    }

    fun showFatalError() {
        showMessageWithButton(context.getString(R.string.error_unexpected_error), false)
    }
}
