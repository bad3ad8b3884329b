/*
 * Merges two resources of any element type with merge, after casting both to Resource<Any?> so the
 * generic extension applies.
 */
package app.bundles

import app.account.Resource
import app.account.merge
import kotlin.jvm.functions.Function2

object ResourceCombiner : Function2<Resource<*>, Resource<*>, Resource<*>> {
    override fun invoke(p1: Resource<*>, p2: Resource<*>): Resource<*> {
        @Suppress("UNCHECKED_CAST")
        return (p1 as Resource<Any?>).merge(p2 as Resource<Any?>)
    }
}
