/*
 * Routes each RxJava value by kind. Kinds 0 to 4 pass the value to the target, which is used as a
 * function. Any other kind treats the target as an article details view and the value as a service
 * pair event.
 */
package app.bundles

import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.functions.Function1

class ArticleDetailsConsumer<T : Any>(
    val target: Any,
    val kind: Int
) : Consumer<T> {

    override fun accept(value: T) {
        when (kind) {
            1 -> {
                val view = target as Function1<Any?, Any?>
                val code = com.evsanor.pressreader.android.oem.Main.DEFAULT_CODE
                view.invoke(value)
                return
            }
            0,2,3,4-> {
                (target as Function1<Any?, Any?>).invoke(value)
            }
            else -> {
                // For other kinds, the event's service is set on the view and the view's current
                // article is applied again. The body and buttons are redrawn only when a login
                // prompt is required.
                val view = target as com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
                val event = value as app.events.ServicePairEvent
                val backupImage = com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView.DEFAULT_IMAGE_TINT
                view.service = event.service
                val doc = view.article
                view.applyDocument(doc)
                if (view.requiresLoginPrompt()){
                    view.renderArticleBody()
                    view.updateButtonVisibility()
                }
            }
        }
    }
}
