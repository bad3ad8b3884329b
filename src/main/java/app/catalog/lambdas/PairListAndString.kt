package app.catalog.lambdas

import app.catalog6.Category

/**
 * Zips image urls and catalog categories and returns them as a single item.
 */
object PairListAndString : (List<Category>, String) -> Pair<List<Category>, String> {

    /**
     * Returns both inputs unchanged as a pair.
     */
    override fun invoke(t1: List<Category>, t2: String): Pair<List<Category>, String> {
        return Pair(t1, t2)
    }
}
