package ui.publications.model

import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * A row of the publications selection list: a section header or a publication.
 */
sealed class PublicationsListItem<T>(val data: T) {

    enum class Size { Top, Big, Normal }

    class Header(val text: String?, val subtitle: String, val size: Size) :
        PublicationsListItem<String?>(text)

    class Newspaper(val newspaper: Publication) : PublicationsListItem<Publication>(newspaper)
}
