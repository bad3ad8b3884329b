package yl

import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import issue.layout.Article

/**
 * Which reading actions an article or issue offers (share, bookmark, listen, notes...). Screens
 * may switch single flags off after creating it; toString gives the text view's script call.
 */
class ActionsConfig(service: Service?) {
    @JvmField var shareEnabled = true
    @JvmField var bookmarkEnabled = service != null
    @JvmField var listenEnabled = true
    @JvmField var noteEnabled = service?.isRegisteredUser() == true
    @JvmField var highlightEnabled = service?.isRegisteredUser() == true
    @JvmField var moreEnabled = true
    @JvmField var compact = true
    @JvmField var translateEnabled = true
    @JvmField var speechEnabled = true
    @JvmField var radioEnabled = false
    @JvmField var articleTools = true
    @JvmField var showShare = true
    @JvmField var showComments = true
    @JvmField var showNotes = service?.isRegisteredUser() == true

    override fun toString(): String =
        "TextViewAPI.ActionsConfig({config: {share: $showShare, comments: $showComments, notes: $showNotes, " +
            "bookmark: $bookmarkEnabled, listen: $listenEnabled, translate: $translateEnabled, speech: $speechEnabled, compact: $compact}})"

    companion object {
        /** For an issue from the library: radio follows whether the issue supports it. */
        @JvmStatic
        fun create(item: MyLibraryItem?, service: Service?): ActionsConfig {
            val config = ActionsConfig(service)
            config.radioEnabled = item?.isRadioSupported() == true
            return config
        }

        @JvmStatic
        fun createInstance(item: MyLibraryItem?, service: Service?) = create(item, service)

        /** For a single article (or none): the service's defaults. */
        @JvmStatic
        fun forArticle(service: Service?, article: Article?): ActionsConfig = ActionsConfig(service)

        @JvmStatic
        fun createInstance(service: Service?, article: Article?) = forArticle(service, article)

        /** From the issue's cached content restrictions, as the restrictions request maps them. */
        @JvmStatic
        fun fromJson(json: com.google.gson.JsonObject, item: MyLibraryItem?, service: Service?): ActionsConfig =
            restrictions.RestrictionsMapFunction(null, item, service).apply(json)
    }
}
