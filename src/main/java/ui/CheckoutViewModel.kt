/*
 * Holds the sign-in providers, service manager, general info and analytics tracker that the
 * authorization screen reads, with no logic of its own.
 */
package ui

import analytics.CompositeAnalyticsTracker
import androidx.lifecycle.ViewModel
import app.books3.SignInProviders
import config.GeneralInfo
import com.evsanor.pressreader.android.core.ServiceManager

class CheckoutViewModel(
    val clientConfigRepository: SignInProviders,
    val serviceManager: ServiceManager,
    val generalInfo: GeneralInfo,
    val analyticsTracker: CompositeAnalyticsTracker,

    ) : ViewModel()
