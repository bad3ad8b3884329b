/*
 * Runs the given converter over the cached profile's payload, which it casts to DqSuccess, and
 * returns the result when called.
 */
package app.inject

import app.dq.DqResponse
import app.dq.DqSuccess
import account2.Converter
import java.util.concurrent.Callable

class ProfileMapTask<T>(val mapper: Converter<T>, val profile: DqResponse) : Callable<T> {

    override fun call(): T {
        return mapper.convert((profile.response as DqSuccess).xml)
    }
}
