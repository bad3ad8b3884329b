package views

import android.view.View
import android.widget.SeekBar
import typography.FontSizeManager

/** The text size buttons: kind 1 makes the text larger, any other kind smaller; the seek bar follows. */
class MultiClickListener(private val seekBar: SeekBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) FontSizeManager.instance.increase() else FontSizeManager.instance.decrease()
        seekBar.progress = featured.ServiceLocator.getInstance().getReadingSettings().getFontSizeOffset() + (seekBar.max + 1) / 2
    }
}
