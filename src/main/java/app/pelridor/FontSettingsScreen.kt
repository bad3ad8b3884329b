package app.pelridor

import android.widget.SeekBar
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import menu.MenuItem2
import typography.FontSizeManager

class FontSettingsScreen : MenuItem2() {
    class FontSeekBarListener(
            private val seekBar: SeekBar,
            private val item: FontSettingsScreen
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBarLocal: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Offset from the bar's centre: with max 10 the centre is 6, so progress 8 gives a
                // diff of 2.
                val progressDiff = progress - (seekBar.max + 1) / 2
                // The offset is compared with the current step. Below it the size drops one step,
                // above it rises one step, and equal changes nothing. A large drag therefore moves
                // only one step per event.
                if (progressDiff < item.fontSettings.fontSizeStep()) {
                    FontSizeManager.instance.decrease()
                } else if (progressDiff > item.fontSettings.fontSizeStep()) {
                    FontSizeManager.instance.increase()
                }

                // Keep the thumb on the step the settings actually hold
                seekBar.progress = (seekBar.max + 1) / 2 + item.fontSettings.fontSizeStep()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    val fontSettings = AppContainer.instance.userPreferences

    init {
        this.type = 0
        this.layoutId = R.layout.native_pelridor_fontsetting
        // The adapter hands each bound row here: the seek bar gets its listener and the thumb the
        // stored step, so a stored offset of 0 puts it in the middle (5 of 10).
        this.clickListener = MenuItem2.ClickListener { view ->
            val seekBar = view.findViewById<SeekBar>(R.id.am_font_current)
            seekBar.setOnSeekBarChangeListener(FontSeekBarListener(seekBar, this))
            seekBar.progress = fontSettings.fontSizeStep() + (seekBar.max + 1) / 2
        }
    }

}
