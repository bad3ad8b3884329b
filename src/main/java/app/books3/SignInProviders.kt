package app.books3

import android.content.Context
import android.content.Intent
import app.account.SubjectFactory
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
  var logTag: String = SignInProviders::class.java.simpleName
  /**
   * This holds the latest client config. providersForSection reads its current value.
   */
  val configSubject: cr.a_2<JsonElement> = SubjectFactory.create("create(...)")
  private var configLoaded = false

  private val rr = sq.p_2(ImageUrlTask(this, 1))
      .C(br.a_2.c)
  init {
    // Configs loaded through rr are also pushed to configSubject.
    rr.b(mq.d_2(Function2Callback(ConfigSaveCallback(this), 0)))
   if (serviceManager.getDefaultService() != null) {
      loadConfig()
    }
    // On a ServicePairEvent whose service is checked, the config is reloaded, but only until a
    // load succeeds.
    oq.k_2(
        EventBus
            .instance
            .observe(ServicePairEvent::class.java),
        CollectionsMapper { pair -> pair.service.checked && !configLoaded }
    )
        .j { loadConfig() }
  }

  private fun loadConfig() = CatalogRepository.getClientConfig()
      .z { element, _ ->
        if (element == null) {
          return@z
        }
        configLoaded = true
        configSubject.b(element)

        // The config is persisted to a private file on a background scheduler. Write errors are
        // logged only.
        fq.v.q(ConfigFileWriter(this, element))
            .C(br.a_2.c)
            .subscribeLoggingErrors()
      }


  private val providers = LinkedHashMap<String, AccountAction>(3)

  private fun providersForSection(section: String): Map<String, AccountAction> {
    // If no config value is present, or it is not a JSON object, the result is an empty map. A
    // missing ui, section or externalSystems key throws instead.
    return configSubject.x()?.run {
      if (!isJsonObject) {
        return emptyMap()
      }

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
          configProviders[systemName] = primary
        }
      }

      // The result keeps the order in which providers were added, and includes only providers that
      // are named in the config. Each one's visibility is set from isPrimary, so this call mutates
      // the providers.
      for (provider in providers.values) {
        if (configProviders.containsKey(provider.id)) {
          val primary = configProviders[provider.id] ?: false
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
    // Only providers listed under manageAccount receive the result.
    for (action in manageAccountProviders().values) {
      action.onActivityResult(requestCode, resultCode, data)
    }
  }

  enum class SignInMode {
    signup,
    sharing
  }
}
