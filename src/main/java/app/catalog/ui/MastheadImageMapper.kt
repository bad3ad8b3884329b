/*
 * Turns masthead info into an image request of the given size, using the white or colour image id
 * as useWhiteImage says. As a side effect it first stores the info on the publication.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Publication

class MastheadImageMapper(
    private val newspaperRepository: Publication,
    private val useWhiteImage: Boolean,
    private val imageSize: Int
) : Function1<MastheadInfo, Any> {
    override operator fun invoke(mastheadInfo: MastheadInfo): Any {
        newspaperRepository.masthead = mastheadInfo
        val imageId = if (useWhiteImage) mastheadInfo.whiteImageId else mastheadInfo.colorImageId
        return MastheadInfo.MastheadRequestFactory.create(
            imageId,
            imageSize
        )
    }
}
