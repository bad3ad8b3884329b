/*
 * Observer body that logs a fixed message on each search result emission.
 */
package app.search

import logging.Logger

object SearchStartLogger : (Unit) -> Unit {

    override fun invoke(arg: Unit) {
        Logger.log("Search observing start")
    }
}
