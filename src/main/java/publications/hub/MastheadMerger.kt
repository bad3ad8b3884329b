/*
 * Attaches a masthead to a publication and passes the publication's Optional on.
 */
package publications.hub

import app.account.Optional
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Publication

object MastheadMerger : (Optional<Publication>, Optional<MastheadInfo>) -> Optional<Publication> {
    override fun invoke(newspaper: Optional<Publication>, masthead: Optional<MastheadInfo>): Optional<Publication> {
        // The publication is changed in place and the same Optional is returned. An empty
        // publication is skipped, and an empty masthead sets the field to null.
        newspaper.value?.masthead = masthead.value
        return newspaper
    }
}
