/*
 * Pairs fetched issue-date info with the publication list captured at construction;
 * NewspaperListMapper uses it to attach those dates to the newspapers they were fetched for.
 */
package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication

internal class DataInfoPairer(private val newspapers: List<Publication>) : (List<IssueDateInfo>) -> Pair<List<IssueDateInfo>?, List<Publication>>{

    override fun invoke(dataInfo: List<IssueDateInfo>): Pair<List<IssueDateInfo>?, List<Publication>> {
        return Pair(dataInfo, newspapers);
    }

}
