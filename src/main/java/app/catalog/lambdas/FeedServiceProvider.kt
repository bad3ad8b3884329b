/*
 * Supplies the container's network client typed as NewspaperDao, for the search's lazy query API.
 */
package app.catalog.lambdas

import app.data.NewspaperDao
import app.di4.AppContainer

object FeedServiceProvider : Function0<NewspaperDao> {
    override fun invoke(): NewspaperDao {
        return AppContainer.peekInstance().networkClient
    }
}
