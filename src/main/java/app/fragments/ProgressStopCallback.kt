/*
 * Callback that closes the held download progress on every call, whatever Boolean it receives.
 */
package app.fragments

import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

class ProgressStopCallback(
    private val progress: NewspaperDownloadProgress
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        progress.close()
    }
}
