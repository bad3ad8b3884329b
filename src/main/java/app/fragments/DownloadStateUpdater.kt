/*
 * Callback that passes each received download state to the held progress, always with -1 as the
 * second argument.
 */
package app.fragments

import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

class DownloadStateUpdater(
    private val progress: NewspaperDownloadProgress
) : Function1<NewspaperDownloadProgress.DownloadState, Unit> {
    override fun invoke(state: NewspaperDownloadProgress.DownloadState) {
        progress.setState(state, -1)
    }
}
