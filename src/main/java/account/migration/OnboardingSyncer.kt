package account.migration

import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Completable

/** One kind of account data that is carried from the account with token [from] to service [to]. */
interface OnboardingSyncer {
    fun migrate(from: String, to: Service): Completable
}
