/*
 * Wraps a masthead in an Optional, the shape that MastheadMerger takes as its second argument.
 */
package publications.hub

import app.account.Optional
import com.evsanor.pressreader.android.core.catalog.MastheadInfo

object MastheadMapper : (MastheadInfo) -> Optional<MastheadInfo> {
    override fun invoke(mastheadInfo: MastheadInfo): Optional<MastheadInfo> {
        return Optional.of(mastheadInfo)
    }
}
