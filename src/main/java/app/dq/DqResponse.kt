/*
 * Wraps one DqResult, such as DqSuccess or DqError, as a response.
 */
package app.dq

import result.DqResult

data class DqResponse(val response: DqResult)
