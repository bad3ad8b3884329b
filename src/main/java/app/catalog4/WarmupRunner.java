/*
 * The two shared instances hold no state beyond their mode, so each can be reused across any
 * number of runs: CACHE_WARMUP runs mode 0 and RENDER_WARMUP runs mode 1.
 */
package app.catalog4;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import io.reactivex.rxjava3.functions.Action;

/**
 * Mode 0 touches FallbackServerResolver.DUMMY, and any other mode touches
 * BaseRenderView.EDGE_THRESHOLD. Either one only forces class initialization.
 */
public final class WarmupRunner implements Action {

    public WarmupRunner(int mode_) {
        mode = mode_;
    }
    @Override
    public final void run() {

        // Any mode other than 0, for example 5, takes the BaseRenderView branch.
        switch (mode) {
            case 0:
                byte[] dummy = FallbackServerResolver.DUMMY;
                break;
            default:
                int defaltFlag = BaseRenderView.EDGE_THRESHOLD;
                break;
        }
    }
    public final int mode;

    public static final WarmupRunner CACHE_WARMUP = new WarmupRunner(0);

    public static final WarmupRunner RENDER_WARMUP = new WarmupRunner(1);
}
