/*
 * Returns true on the first bundle with sortIndex 1 that either has all cids or matches the given
 * cids. When onlyFavorites is set, that bundle must also be a favorite.
 */
package app.bundles

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

fun List<Bundle>.hasActiveBundle(
    cids: List<String>,
    onlyFavorites: Boolean
): Boolean {

    for(bundle in this){

        if(bundle.sortIndex != 1) continue

        if(onlyFavorites && !bundle.isFavorite) continue

        if(bundle.hasAllCids()){
            return true
        }

        if(bundle.matchesCids(*cids.toTypedArray())){
            return true
        }
    }

    return false
}
