/*
 * Builds a country flag PNG URL by appending flags/countries/<size>/<isoCode>.png to the image
 * base URL emitted for the first reachable service.
 */
package app.imageloader

import app.catalog4.CatalogRepository
import app.catalog6.Country
import app.di4.AppContainer
import device.DeviceUtils
import io.reactivex.rxjava3.core.Single

class CountryFlagProvider {
    fun getFlagUrl(country: Country): Single<String> {
        return CatalogRepository.getImagesUrls(AppContainer.peekInstance().coreService.getReachableServices(true).firstOrNull()).map {
                val d = DeviceUtils.getDensity()
                // Density 3 or more gives 96, 2 or more gives 64, above 1 or any tablet gives 48,
                // and anything else gives 32, so a 1.0 phone gets 32.
                val size = if (d >= 3) 96 else if (d >= 2) 64 else if (d > 1 || DeviceUtils.isTablet()) 48 else 32
                val code: String = country.isoCode
                it + "flags/countries/" + size + "/" + code + ".png"
            }
    }
}
