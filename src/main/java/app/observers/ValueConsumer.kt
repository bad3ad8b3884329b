package app.observers

import androidx.lifecycle.Observer

/** An observer of a live value, written as a consumer of each value. */
fun interface ValueConsumer<T> : Observer<T> {
    fun accept(value: T)

    override fun onChanged(value: T) = accept(value)
}
