package app.ext

import app.account.ContextResources
import app.account.Resource

/** A failed load as the error resource the screens show (see toErrorStateWithManager). */
object ResourceErrorMapper {
    @JvmStatic
    fun <T> map(error: Throwable, resources: ContextResources): Resource<T> = error.toErrorStateWithManager(resources)
}
