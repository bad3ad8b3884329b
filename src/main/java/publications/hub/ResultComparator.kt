package publications.hub

import app.account.Resource
import app.account.merge

/**
 * Combines two resources into one by calling merge on the first with the second.
 */
object ResultComparator : (Resource<*>, Resource<*>) -> Resource<*> {
    override fun invoke(res1: Resource<*>, res2: Resource<*>) = res1.merge(res2)
}
