/*
 * Sends e-mail opt-in changes to the server through EmailConsentRepository and reports failures
 * back to the UI as an option flow. Each change sends both flags: the changed one with its new
 * value, the other read from promoEnabled or newsEnabled. Successful replies go to
 * OptionSelectRunnable, and failed ones push the reverted choice through a conflated channel.
 * Every request subscription is collected and disposed when the view model is cleared.
 */
package authorization

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog4.EmailConsentRepository
import com.evsanor.pressreader.android.core.ServiceManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EmailConsentViewModel(
    serviceManager: ServiceManager,
    val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel() {

  private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
  val service = serviceManager.getLatestService()
  /**
   * CONFLATED keeps only the newest unread pair, so a slow collector sees just the latest revert.
   */
  private val optionChannel = Channel<Pair<EmailOption, Boolean>>(Channel.CONFLATED)
  val optionFlow = optionChannel.receiveAsFlow()

  var promoEnabled = false
  var newsEnabled = false

  fun onOptionSelected(option: EmailOption, selected: Boolean) {
    // Maps each option to the channel name passed to OptionSelectRunnable, for example PROMO gives
    // "promo".
    val channel = when (option) {
      EmailOption.PROMO -> "promo"
      EmailOption.NEWS -> "newsdigest"
    }

    // With promoEnabled false and newsEnabled true, selecting PROMO sends (true, true).
    val promoOptin = if (option == EmailOption.PROMO) selected else promoEnabled
    val newsOptin = if (option == EmailOption.NEWS) selected else newsEnabled
    val subscription = EmailConsentRepository.update(service, promoOptin, newsOptin)
        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            OptionSelectRunnable(this, channel, selected, option),
            { error: Throwable ->
              timber.log.Timber.e(error)
              // on failure the previous choice is sent back to the UI
              viewModelScope.launch {
                optionChannel.send(Pair(option, !selected))
              }
            }
        )
    disposables.add(subscription)
  }

  override fun onCleared() {
    // Disposing here cancels requests still in flight, so their callbacks no longer run.
    disposables.dispose()
  }

  enum class EmailOption {
    NEWS,
    PROMO
  }
}
