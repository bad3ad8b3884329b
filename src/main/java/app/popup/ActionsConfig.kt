package app.popup

import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import org.json.JSONObject

/**
 * Which popup actions are offered for an issue. [toString] gives the JavaScript call that passes
 * the configuration to the popup page.
 */
class ActionsConfig(
    /** "listen" is offered only for issues with radio (text-to-speech) support. */
    val listenEnabled: Boolean,
    /** Sharing is offered only when there is a service to share through. */
    val sharingEnabled: Boolean
) {

    fun toJson(): JSONObject {
        val sharing = JSONObject()
            .put("email", sharingEnabled)
            .put("facebook", sharingEnabled)
            .put("twitter", sharingEnabled)
        val native = JSONObject()
            .put("sharing", sharing)
            .put("listen", listenEnabled)
        return JSONObject().put("config", JSONObject().put("native", native))
    }

    override fun toString(): String = "TextViewAPI.ActionsConfig(${toJson()})"

    companion object {
        @JvmStatic
        fun create(item: MyLibraryItem?, service: Service?): ActionsConfig =
            ActionsConfig(
                listenEnabled = item?.isRadioSupported() == true,
                sharingEnabled = service != null
            )
    }
}
