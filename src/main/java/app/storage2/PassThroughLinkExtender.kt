/*
 * Returns rich-media links exactly as given, ignoring the cid and issue date.
 */
package app.storage2

import java.util.Date

class PassThroughLinkExtender : RichMediaLinkExtender {
    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String {
        return url
    }
}
