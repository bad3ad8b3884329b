package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/**
 * A reader's avatar: the photo when there is one, otherwise the initial of the name on a
 * coloured circle.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val imageView = ImageView(context)
    private val initials = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    /** The photo shown, or null when only the initial is shown. */
    var imageUrl: String? = null
        private set

    val requestManager: RequestManager
        get() = Glide.with(context)

    init {
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the name's initial, then the photo over it when the url is not empty. */
    fun setUser(name: String?, photoUrl: String?) {
        initials.text = name?.trim()?.firstOrNull()?.uppercase() ?: ""
        initials.setBackgroundColor(colorFor(name))
        loadAvatar(photoUrl)
    }

    fun setAvatar(name: String?, photoUrl: String?) = setUser(name, photoUrl)

    fun showAvatar(name: String?, photoUrl: String?) = setUser(name, photoUrl)

    fun loadAvatar(url: String?) {
        imageUrl = url?.takeIf { it.isNotEmpty() }
        val photo = imageUrl
        if (photo == null) {
            requestManager.clear(imageView)
            imageView.setImageDrawable(null)
        } else {
            requestManager.load(photo).apply(RequestOptions().circleCrop()).into(imageView)
        }
    }

    fun clearAvatar() {
        initials.text = ""
        loadAvatar(null)
    }

    fun release() {
        requestManager.clear(imageView)
    }

    companion object {
        const val DEFAULT_SIZE = 40

        private val COLORS = intArrayOf(0xFF4A90D9.toInt(), 0xFF7CC458.toInt(), 0xFFE67E22.toInt(), 0xFF9B59B6.toInt(), 0xFF1ABC9C.toInt())

        /** A name always gets the same colour. */
        private fun colorFor(name: String?): Int = COLORS[Math.floorMod(name?.hashCode() ?: 0, COLORS.size)]
    }
}
