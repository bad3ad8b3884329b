/*
 * Pushes a non-null config element into the owner's config subject; errors and null elements are
 * dropped.
 */
package app.books3

import com.google.gson.JsonElement

class ConfigSaveCallback constructor(
    private val owner: SignInProviders
) : (JsonElement?, Throwable?) -> Unit {
  override fun invoke(element: JsonElement?, t: Throwable?) {
    element?.let {
      owner.configSubject.onNext(it)
    }
  }
}
