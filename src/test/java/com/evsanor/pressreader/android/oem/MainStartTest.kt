/*
 * Starts Main against a local stub server and checks that its dialog router holds a fragment once
 * the main looper has run. It then prints every shown, non-blank text in the window and writes a
 * picture of the window to target/main-window.png.
 */
package com.evsanor.pressreader.android.oem

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di4.AppContainer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/** The start: `mvn -B -ntp test -Dtest=MainStartTest` prints what Main shows and writes target/main-window.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainStartTest {

    @Test
    fun mainStartsWithTheSplashInItsDialogRouter() {
        val server = StubServer().start()
        try {
            // Where there is no default service, the safe call skips the assignment.
            AppContainer.getInstance().serviceManager.defaultService?.url = server.url
            val main = startMain().get()
            // Main's posted work runs here, so the dialog router has had its chance to add the
            // splash before the check.
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(main.dialogRouterFragment.hasFragments())

            val root = main.window.decorView
            val texts = mutableListOf<String>()
            // Depth-first from the decor view; a hidden view's text is left out, and so is a text
            // of blanks only.
            fun walk(view: View) {
                if (view is TextView && view.isShown && view.text.isNotBlank()) texts.add(view.text.toString())
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(root)
            println("Main shows: $texts")
            // The 1 px floor keeps the bitmap valid when the window was never laid out:
            // createBitmap rejects a width or height of 0.
            val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/main-window.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertTrue(png.length() > 0)
        } finally {
            // Runs whether the test passes or fails, so the server never outlives the test.
            server.stop()
        }
    }
}
