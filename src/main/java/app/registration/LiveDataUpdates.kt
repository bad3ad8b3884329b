package app.registration

import androidx.lifecycle.MutableLiveData

/** Sets the value from the main thread, so observers see it at once. */
internal fun <T> MutableLiveData<T>.update(value: T) {
    this.value = value
}
