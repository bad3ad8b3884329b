/*
 * Ignores the Disposable it is given and logs a click on the first repository card whose id equals
 * cardId. If no card matches, nothing happens.
 */
package publications.hub

import io.reactivex.rxjava3.disposables.Disposable

class LogCardClickAction(
    private val owner: PublicationsHubViewModel2,
    private val cardId: String
) : (Disposable) -> Unit {
    override fun invoke(input: Disposable) {
        owner.brazeRepository.cards.firstOrNull { it.id == cardId }?.logClick()
    }
}
