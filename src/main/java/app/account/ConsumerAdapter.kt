/*
 * Lets a stored target act as an RxJava Consumer, with kind choosing how each emitted item is
 * delivered. Kinds 0 to 6 all make the same unchecked call with the item.
 */
package app.account

import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel

/**
 * Kinds 0 to 6 call target as a function; any other kind expects a navigation panel and a
 * publication list resource.
 */
class ConsumerAdapter(private val target : Any, private val kind: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                (target as (Any?) -> Unit)(t)
            }
            1 -> {
                val function = target as (Any?) -> Unit
                    function(t)
            }
            2 -> {
                (target as (Any?) -> Unit)(t)
            }
            3 -> {
                (target as (Any?) -> Unit)(t)
            }
            4 -> {
                (target as (Any?) -> Unit)(t)
            }
            5 -> {
                (target as (Any?) -> Unit)(t)
            }
            6 -> {
                (target as (Any?) -> Unit)(t)
            }
            else -> {
                // The generic parts of both casts go unchecked. A target that is not a navigation
                // panel throws ClassCastException here, when an item arrives, not at construction.
                NewspaperViewNavigationPanel.applyIssueDates(target as NewspaperViewNavigationPanel, t as Resource<List<com.evsanor.pressreader.android.core.catalog.Publication>>)
            }
        }
    }
}
