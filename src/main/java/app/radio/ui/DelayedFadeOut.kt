package app.radio.ui

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Waits two seconds, then fades the view out on the main thread.
suspend fun View.delayedFadeOut() {
    // The delay runs on the caller's dispatcher. The animator must start on the main thread, so
    // that step switches context.
    delay(2000)
    withContext(Dispatchers.Main) {
        ObjectAnimator.ofFloat(this@delayedFadeOut, "alpha", 1f, 0f).apply {
            interpolator = LinearInterpolator()
            // Fades alpha from 1 to 0 over one second at a constant rate.
            duration = 1000
            start()
        }
    }
}
