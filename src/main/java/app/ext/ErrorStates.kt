package app.ext

import android.content.Context
import app.account.ContextResources
import app.account.Resource
import com.evsanor.zubeteandroid.R
import java.io.IOException

/**
 * A failed load as a recoverable error resource: a network failure reads as the connection
 * error text, anything else as its own message (or the connection error text when it has none).
 */
private fun Throwable.errorText(getString: (Int) -> String): String =
    if (this is IOException) getString(R.string.error_connection) else message ?: getString(R.string.error_connection)

fun <T> Throwable.toErrorStateWithManager(resources: ContextResources): Resource<T> =
    Resource.ErrorResource(errorText(resources::getString), true)

fun <T> Throwable.toErrorState(resources: ContextResources): Resource<T> = toErrorStateWithManager(resources)

fun <T> Throwable.toErrorState(context: Context): Resource<T> = Resource.ErrorResource(errorText(context::getString), true)

@JvmName("toErrorStateOf")
fun <T> toErrorState(error: Throwable, context: Context): Resource<T> = error.toErrorState(context)
