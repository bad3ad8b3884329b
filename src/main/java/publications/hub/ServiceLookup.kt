package publications.hub

import app.di4.AppContainer
import app.data.NewspaperDao

/**
 * Supplies the AppContainer's networkClient wherever a NewspaperDao is asked for.
 */
internal object ServiceLookup : () -> NewspaperDao {
    override fun invoke(): NewspaperDao {
        return AppContainer.getInstance().networkClient
    }
}
