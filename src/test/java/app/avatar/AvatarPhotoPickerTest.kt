/*
 * Checks that AvatarPhotoPicker.takePhoto gives the camera a content URI from the app's
 * FileProvider, not a raw file path. A recording AvatarHost keeps every intent the picker starts,
 * and the test reads the camera output extra from the one intent started.
 */
package app.avatar

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import app.di4.AppContainer
import avatar.AvatarHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AvatarPhotoPickerTest {

    @Test
    fun takingAPhotoHandsTheCameraAFileSharedByTheAppsFileProvider() {
        val context = RuntimeEnvironment.getApplication()
        val started = mutableListOf<Intent>()
        val host = object : AvatarHost {
            override fun getAvatarView() = ImageView(context)
            override fun startActivityForResult(intent: Intent, requestCode: Int) { started.add(intent) }
            override fun updateAvatarView(avatarUrl: String?) {}
        }
        AvatarPhotoPicker(host, AppContainer.peekInstance().configService.get(), null, context).takePhoto()

        // single() fails if takePhoto started no activity or more than one. "output" is the
        // MediaStore.EXTRA_OUTPUT key that the camera writes its picture to.
        val output = started.single().getParcelableExtra<Uri>("output")!!
        assertEquals("content", output.scheme)
        assertEquals(context.packageName + ".fileprovider", output.authority)
    }
}
