package app.article

import issue.layout.ArticleLayout
import issue.layout.PageRect

 class ImageAttachment: ArticleLayout {

    var attachment: MediaArtifact? = null

    constructor(attachment: MediaArtifact) {
        this.attachment = attachment
        // The larger side is capped by screen width keeping the aspect ratio, so a 3000x2000 preview on a 1080 screen becomes
        // 1080x720.
        val largest = if(attachment.previewWidth>attachment.previewHeight) attachment.previewWidth else attachment.previewHeight
        val width = if(largest>MediaArtifact.screenWidth) attachment.previewWidth*MediaArtifact.screenWidth/largest else attachment.previewWidth
        val height = if(largest>MediaArtifact.screenWidth) attachment.previewHeight*MediaArtifact.screenWidth/largest else attachment.previewHeight
        rect = PageRect(0, 0, width, height)
        // The size segment in the URL, e.g. "w3000-h2000", is rewritten to the capped size.
        previewUrl = attachment.previewUrl.replace("w[0-9]+-h[0-9]+".toRegex(), String.format("w%s-h%s", rect?.width, rect?.height))
    }

    constructor(url: String): super(){
        // A bare URL carries no size, so the rect is zero.
        rect  =  PageRect(0,0,0,0)
        previewUrl = url
    }



}
