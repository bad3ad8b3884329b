/*
 * Builds a bookmark row by inflating the social-info layout into itself and exposing the avatar,
 * user name, text and more-text views to callers.
 */
package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.zubeteandroid.R

class SocialInfoBookmark(context: Context?) : LinearLayout(context) {
    val imgAvatar: AvatarView
    val txtUsername: TextView
    val txtText: TextView
    val txtMore: TextView

    init {
        val postDate: TextView
        // The layout is inflated into this view, so these views are shown inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.article_socialinfo_bookmark, this)
        imgAvatar = view.findViewById<AvatarView>(R.id.avatar)
        txtUsername = view.findViewById<TextView>(R.id.username)
        postDate = view.findViewById<TextView>(R.id.post_date)
        txtText = view.findViewById<TextView>(R.id.text)
        txtMore = view.findViewById<TextView>(R.id.text_more)
    }

    /**
     * Calls release on the avatar each time the view is detached, before the base class runs its
     * own detach handling.
     */
    override fun onDetachedFromWindow() {
        imgAvatar.release()
        super.onDetachedFromWindow()
    }
}
