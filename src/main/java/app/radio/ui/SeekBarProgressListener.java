/*
 * Turns user drags of the radio seek bar into DurationAction events for the fragment. Changes made
 * by code and touch start/stop are ignored.
 */
package app.radio.ui;

import android.widget.SeekBar;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final RadioFragment fragment;

    public SeekBarProgressListener(RadioFragment radioFragment) {
        this.fragment = radioFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Without this check, progress set by code would be sent back as a seek.
        if (fromUser) {
            RadioFragment radioFragment = this.fragment;
            // Progress is in seconds, the action takes milliseconds
            ReaderAction.DurationAction durationAction = new ReaderAction.DurationAction(i * 1000);
            // Progress 90 becomes a 90000 ms action.
            radioFragment.handleAction(durationAction);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
