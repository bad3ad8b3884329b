/*
 * Loads the client configuration and uses it to decide which registered account actions appear in
 * the sign-in and manage-account sections. At construction it subscribes to an ImageUrlTask
 * callable on the io scheduler, whose element goes into configSubject. It also fetches the config
 * from CatalogRepository right away if a default service exists, or on each checked service-pair
 * event until one config has loaded. A fetched config is pushed to the subject and written to a
 * private file. Section queries read the subject's latest value and keep only registered providers
 * named in that section's externalSystems.
 */
package app.books3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

import android.content.Context
import android.content.Intent
import app.auth.AccountAction
import on.EventBus
import app.catalog4.CatalogRepository
import app.catalog4.ImageUrlTask
import app.events.ServicePairEvent
import app.utils.subscribeLoggingErrors
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager

class SignInProviders constructor(
  val context: Context,
  serviceManager: ServiceManager
) {
  /**
   * Also serves as the file name that ConfigFileWriter writes the config to.
   */
  var logTag: String = SignInProviders::class.java.simpleName
  val configSubject: BehaviorSubject<JsonElement> = BehaviorSubject.create()
  /**
   * Set only after a non-null config arrives, so until then every checked service-pair event
   * starts another load.
   */
  private var configLoaded = false

  @Suppress("UNCHECKED_CAST")
  private val rr = Single.fromCallable(ImageUrlTask(this, 1) as java.util.concurrent.Callable<JsonElement>)
      .subscribeOn(Schedulers.io())
  init {
    rr.subscribe { element, error -> ConfigSaveCallback(this)(element, error) }
   if (serviceManager.getDefaultService() != null) {
      loadConfig()
    }
    EventBus
        .observe(ServicePairEvent::class.java)
        .filter { pair -> pair.service.checked && !configLoaded }
        .subscribe { loadConfig() }
  }

  private fun loadConfig() = CatalogRepository.getClientConfig()
      .subscribe { element, _ ->
        if (element == null) {
          return@subscribe
        }
        configLoaded = true
        configSubject.onNext(element)

        Single.fromCallable(ConfigFileWriter(this, element))
            .subscribeOn(Schedulers.io())
            .subscribeLoggingErrors()
      }


  /**
   * Registered actions keyed by id, in insertion order, which fixes the order of section results.
   */
  private val providers = LinkedHashMap<String, AccountAction>(3)

  private fun providersForSection(section: String): Map<String, AccountAction> {
    // With no config yet, the elvis branch yields an empty map; the returns inside run leave the
    // whole function.
    return configSubject.value?.run {
      if (!isJsonObject) {
        return emptyMap()
      }

      // The config must contain ui, then the section, then externalSystems; Gson gives null for a
      // missing member, and the chain then throws.
      val externalSystemsArray = asJsonObject
          .getAsJsonObject("ui")
          .getAsJsonObject(section)
          .getAsJsonArray("externalSystems")

      val result = LinkedHashMap<String, AccountAction>(providers.size)
      val configProviders = HashMap<String, Boolean>()

      for (system in externalSystemsArray) {
        system.asJsonObject.let {
          val systemName = it.get("name").asString
          val primary = it.get("isPrimary").asBoolean
          // A duplicate name keeps the isPrimary value of its last entry.
          configProviders[systemName] = primary
        }
      }

      for (provider in providers.values) {
        if (configProviders.containsKey(provider.id)) {
          val primary = configProviders[provider.id] ?: false
          // Visibility is set on the shared provider objects, so each section query overwrites
          // what the previous query set. Example: with ids a and b registered and externalSystems
          // [{name b, isPrimary true}], the result is {b} with b visible, and a stays as it was.
          provider.setVisible(primary)
          result[provider.id] = provider
        }
      }
      return result
    } ?: emptyMap()
  }

  fun signInProviders() = providersForSection("signIn")

  fun manageAccountProviders() = providersForSection("manageAccount")

  fun providerById(id: String) = manageAccountProviders()[id]

  fun addProvider(provider: AccountAction) {
    providers[provider.id] = provider
  }

  val hasSinglePrimaryProvider: Boolean
    get() = signInProviders().values.size == 1 && signInProviders().values.first().isEnabled

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only providers listed in the manage-account section receive the result.
    for (action in manageAccountProviders().values) {
      action.onActivityResult(requestCode, resultCode, data)
    }
  }

  enum class SignInMode {
    signup,
    sharing
  }
}
