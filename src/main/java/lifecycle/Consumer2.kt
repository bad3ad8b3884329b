package lifecycle

import androidx.lifecycle.Observer

/**
 * A LiveData observer whose callback is named accept (onChanged hands each value to it), so the
 * same object can be added to and removed from LiveData.
 */
interface Consumer2<T> : Observer<T> {
    fun accept(value: T) {}

    override fun onChanged(value: T) = accept(value)
}
