package app.seltanix.menu

import com.evsanor.pressreader.android.core.Service

/**
 * Which entries an article menu may offer. Built from a service, the entries are all on, except
 * that comments and voting need a registered user.
 */
class ArticleMenuOptions(service: Service) {
    @JvmField var pageViewEnabled = true
    @JvmField var textViewEnabled = true
    @JvmField var translateEnabled = true
    @JvmField var commentsEnabled = service.isRegisteredUser()
    @JvmField var saveEnabled = true
    @JvmField var listenEnabled = true
    @JvmField var shareEnabled = true
    @JvmField var copyEnabled = true
    @JvmField var fontSizeEnabled = true
    @JvmField var voteEnabled = service.isRegisteredUser()
}
