package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Puts the fetched data first and the newspapers given at construction second.
 */
internal class DataInfoPairer(private val newspapers: List<Publication>) : (List<Publication>) -> Pair<List<Publication>, List<Publication>>{

    override fun invoke(dataInfo: List<Publication>): Pair<List<Publication>, List<Publication>> {
        return Pair(dataInfo, newspapers);
    }

}
