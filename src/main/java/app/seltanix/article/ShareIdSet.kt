/*
 * Holds exactly the one Int given to its constructor.
 */
package app.seltanix.article

import java.util.HashSet

class ShareIdSet(i: Int) : HashSet<Int?>() {
    init {
        add(i)
    }
}
