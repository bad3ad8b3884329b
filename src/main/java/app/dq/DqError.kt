/*
 * Wraps a caught exception as the failing DqResult case.
 */
package app.dq

import result.DqResult

data class DqError(val exception: Exception) : DqResult()
