/*
 * Writes a JSON config to a private app file named by the owner's logTag, replacing earlier
 * contents; SignInProviders runs it on the io scheduler.
 */
package app.books3

import android.content.Context
import com.google.gson.JsonElement
import java.io.FileOutputStream
import java.util.concurrent.Callable

class ConfigFileWriter constructor(
    private val owner: SignInProviders,
    private val config: JsonElement
) : Callable<Unit> {
  override fun call() {
    val outputStream: FileOutputStream = owner.context.openFileOutput(owner.logTag, Context.MODE_PRIVATE)
    // use closes the stream even when the write throws.
    outputStream.use {
      it.write(config.toString().toByteArray())
    }
  }
}
