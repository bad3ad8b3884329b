/*
 * Packs the supplements and regional lists into a Pair, supplements first, with both left
 * unchanged.
 */
package publications.hub

object PairListsCombiner : (List<Any?>, List<Any?>) -> Pair<List<Any?>, List<Any?>> {
    override fun invoke(supplements: List<Any?>, regional: List<Any?>): Pair<List<Any?>, List<Any?>> {
        return kotlin.Pair(supplements, regional)
    }
}
