/*
 * Sets the fragment's masthead leading image from the logo path, using the catalog title, whenever
 * the masthead view exists.
 */
package app.details.observers

import app.layout2.setLeadingImage
import com.evsanor.pressreader.android.core.catalog.Publication

class ErrorTextLambda(
    private val fragment: PublicationDetailsFragment,
    private val catalog: Publication
) : (String?, Throwable?) -> Unit {

    override fun invoke(bookLogoPath: String?, e: Throwable?) {
        fragment.mastheadView?.setLeadingImage(bookLogoPath, catalog.title)
    }
}
