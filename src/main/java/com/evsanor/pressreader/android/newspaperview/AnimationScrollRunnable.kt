/*
 * Runs one of two posted jobs chosen by callId. 0 restarts the shared DisplayBoxItem animators in
 * a staggered sequence, and any other value reports to the library view model how many rows a
 * recycler view currently shows. extra carries the job's second input, either a weak reference or
 * the view model, and must match the callId.
 */
package com.evsanor.pressreader.android.newspaperview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library2.MyLibraryViewModel
import java.lang.ref.WeakReference
import android.view.animation.AccelerateDecelerateInterpolator

class AnimationScrollRunnable(
    val target: Any,
    val extra: Any,
    val callId: Int
) : Runnable {
    override fun run() {
        when (callId) {
            0 -> with(target as DisplayBoxItem) {
                val animationRef = extra as WeakReference<*>
                // animators is reached through the class, so every DisplayBoxItem shares these
                // same animators.
                with(DisplayBoxItem.animators) {
                    var delay = 500
                    forEach { animator ->
                        val animatorCopy = animator
                        animatorCopy.apply {
                            cancel()
                            duration = 1000
                            interpolator = AccelerateDecelerateInterpolator()
                            startDelay = delay.toLong()
                            // Staggers the starts: the delays run 500, 800, 1100 ms and so on.
                            delay += 300
                            // The listener receives the weak reference rather than a strong one to
                            // the target.
                            addUpdateListener(WeakUpdateListener(animationRef))
                            start()
                        }
                    }
                }
            }
            else -> with(target as RecyclerView) {
                with(layoutManager as LinearLayoutManager) {
                    val firstVisible = findFirstVisibleItemPosition()
                    val lastVisible = findLastVisibleItemPosition()
                    with(extra as MyLibraryViewModel) {
                        // -1 means there is no visible item; otherwise, for example, first 3 and
                        // last 7 give a count of 5.
                        if (firstVisible != -1 && lastVisible != -1) {
                            countSubject.onNext((lastVisible + 1) - firstVisible)
                        }
                    }
                }
            }
        }
    }
}
