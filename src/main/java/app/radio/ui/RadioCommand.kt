/*
 * Sealed set of commands for the radio screen: the singletons carry no data, and the classes carry
 * the arguments their command needs.
 */
package app.radio.ui

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed interface RadioCommand {

    object InitializeCommand : RadioCommand

    object RefreshCommand : RadioCommand

    class BindLifecycleCommand(
        val lifecycleOwner: LifecycleOwner,
        val args: Bundle
    ) : RadioCommand

    class OpenIssueCommand(
        val cid: String,
        val date: String
    ) : RadioCommand

    class TtsInstalledCommand : RadioCommand {
        /**
         * Each instance carries the same fixed string, and the class is not a data class, so two
         * instances are equal only if they are the same object.
         */
        val command: String = "COMMAND_TTS_INSTALLED"
    }
}
