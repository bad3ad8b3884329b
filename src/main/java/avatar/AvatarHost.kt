package avatar

import android.content.Intent
import android.widget.ImageView

/** A screen that shows the user's avatar and lets AvatarPhotoPicker pick, crop and upload a new one. */
interface AvatarHost {
    fun getAvatarView(): ImageView

    fun startActivityForResult(intent: Intent, requestCode: Int)

    /** Called with the uploaded avatar's URL, or null when the upload failed. */
    fun updateAvatarView(avatarUrl: String?)
}
