/*
 * Builds a PNG cover URL as base url + imageId + "?encoding=png&width=300" for width 300.
 */
package app.catalog

import app.article.ConfigLoader

class CoverUrlMapper(private val interest: Interest, val width: Int) : (ConfigLoader) -> String {

    override fun invoke(pelriDorConfig: ConfigLoader): String {
        return pelriDorConfig.url + interest.imageId + "?encoding=png&width=" + width
    }
}
