package app.di4

import app.ads.AdViewFactory
import dagger.internal.Factory
import app.cards.CardMapper
import app.catalog.lambdas.BrazeCardsRepository
import com.braze.Braze
import config.AppConfiguration
import javax.inject.Provider

/**
 * Id 0 selects an ad framework from configuration, and id 1 builds a BrazeCardsRepository with a
 * card mapper.
 */
class AdvertisementFrameworkFactory private constructor(
    val delegateId: Int,
    val delegate: Provider<*>,
    val dependency: Any?
) : Factory<Any> {
    /**
     * The card mapper is built here, so callers supply only the Braze provider.
     */
    constructor(delegate: Provider<*>) : this(1, delegate, Provider { CardMapper() })
    constructor(second: AdvertisementFrameworks, first: Provider<*>) : this(0, first, second)

    override fun get(): Any {
        // delegateId selects which of the two bindings this factory serves
        return when (delegateId) {
            0 -> selectAdvertisementFramework(this.dependency as AdvertisementFrameworks, delegate!!.get() as AppConfiguration)!!
            else -> {
                val braze: Braze = delegate!!.get() as Braze
                val mapper: CardMapper = (dependency as Provider<*>).get() as CardMapper
                return BrazeCardsRepository(braze, mapper)
            }
        }
    }

    companion object {

        /**
         * AdMob wins only when it is enabled in the advertisement config, and Ad Manager is used
         * otherwise.
         */
        @JvmStatic
        fun selectAdvertisementFramework(advertisementFrameworks: AdvertisementFrameworks,
                                         appConfiguration: AppConfiguration): AdViewFactory {
            return if (appConfiguration.advertisement.adMobEnabled) advertisementFrameworks.adMobAdvertisementFramework else advertisementFrameworks.adManagerAdvertisementFramework
        }
    }
}
