package observable

import androidx.lifecycle.MutableLiveData

/** A LiveData that any thread may update; observers get the latest value on the main thread. */
class LiveValue<T> : MutableLiveData<T>() {
    fun update(value: T) = postValue(value)
}
