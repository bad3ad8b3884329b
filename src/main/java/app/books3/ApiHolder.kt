/*
 * Stores the ApiService passed at construction in a private field, as an implementation of
 * CollectionsHost.
 */
package app.books3

import app.api.ApiService
import app.config.PreferencesStore
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import java.text.SimpleDateFormat
import java.util.Locale

class ApiHolder constructor(
    config: PreferencesStore,
    api: ApiService,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability
) : CollectionsHost {
  /**
   * Assigned once in init from the constructor argument of the same name.
   */
  private val api: ApiService

  init {
    this.api = api
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
  }
}
