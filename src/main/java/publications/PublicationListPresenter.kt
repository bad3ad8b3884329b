package publications

import com.evsanor.pressreader.android.core.catalog.Publication

/** Owner of a list of publications, one of which is selected at a time. */
interface PublicationListPresenter {
    val publications: List<Any?>

    fun selectPublication(publication: Publication, fromUser: Boolean)
}
