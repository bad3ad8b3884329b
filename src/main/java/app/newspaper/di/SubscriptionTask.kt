/*
 * An RxJava Action whose work is chosen by kind. Target and payload are cast to the types that
 * kind expects, so a mismatched pair throws ClassCastException when run.
 */
package app.newspaper.di

import io.reactivex.rxjava3.functions.Action

import android.content.ContentValues
import app.di4.AppContainer
import app.subscription3.AutoDeliverySubscription
import com.evsanor.pressreader.android.core.catalog.Publication
import logging.Logger

/**
 * Kind 0 drops a removed subscription from the view model's list;
 * any other kind stores a publication's preview size in the database.
 */
class SubscriptionTask(private val target: Any, private val payload: Any, private val kind: Int) : Action {
    override fun run() { when (kind) {
        0 -> {
    val vm = target as AutoDeliveryViewModel
    val sub = payload as AutoDeliverySubscription
    // Publishes a copy of the current resource with every entry sharing that subscriptionId
    // filtered out; if the current value is null, subscriptions stays null.
    vm.subscriptions.value = vm.subscriptions.value?.map(vm.subscriptions.value?.getData()?.filterNot { it.subscriptionId == sub.subscriptionId })
    vm.loading.value = false
}
        else -> {
    val preview = payload as Publication
    AppContainer.peekInstance().databaseHelper.getDatabase()?.let { sqLiteDatabase ->
        try {
            sqLiteDatabase.beginTransaction()
            sqLiteDatabase.update(
                "newspapers",
                ContentValues().apply {
                    put("preview_width", preview.orderIndex)
                    put("preview_height", preview.position)
                },
                "cid=?",
                arrayOf(preview.cid)
            )
            sqLiteDatabase.setTransactionSuccessful()
        } catch (ex: Exception) {
            Logger.log(ex)
        } finally {
            sqLiteDatabase.endTransaction()
        }
    }
}
    } }
}
