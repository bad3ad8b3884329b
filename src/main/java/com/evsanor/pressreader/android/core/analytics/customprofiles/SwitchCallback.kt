/*
 * One adapter acts as both an RxJava Function and a Consumer. kind decides whether target is used
 * as a Service, a function or a CollectionEditDialog.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import app.translation.CollectionEditDialog
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.article.CommentSendResult

@Suppress("UNCHECKED_CAST")
class SwitchCallback(private val target: Any, private val kind: Int) : Function<Any, Any>, Consumer<Any> {
    /**
     * For any kind other than 0, target must return a Boolean; any other result fails the cast.
     */
    override fun apply(t: Any): Any =
        when (kind) {
            // Kind 0 passes the Service target and the item's JSON object to a new
            // CommentSendResult's parse; a non-object JsonElement makes asJsonObject throw.
            0 -> {
                val service = target as Service
                val json = t as JsonElement
                CommentSendResult().apply { parse(service, json.asJsonObject) }
            }
            else -> (target as (Any) -> Any?).invoke(t) as Boolean
        }

    /**
     * Kinds 0 to 5 all invoke target as a function. Any other kind treats target as a
     * CollectionEditDialog and passes the item, as a JsonElement, to its rename handler.
     */
    override fun accept(t: Any) {
       when (kind) {
           0 ->
           (target as (Any) -> Any?).invoke(t)
           1 ->
           (target as (Any) -> Any?).invoke(t)
           2 ->
           (target as (Any) -> Any?).invoke(t)
           3 ->
           (target as (Any) -> Any?).invoke(t)
           4 ->
           (target as (Any) -> Any?).invoke(t)
           5 ->
          (target as (Any) -> Any?).invoke(t)
           else ->
               (target as CollectionEditDialog).onSuccessRenameCollection(
                   t as JsonElement)
       }
    }

}
