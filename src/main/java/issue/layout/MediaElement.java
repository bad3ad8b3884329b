package issue.layout;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

/**
 * Base type for elements that can show media on a page. The base has no player of its own, so it
 * takes nothing off the page and draws nothing; players such as VideoLayoutElement override these.
 */
public class MediaElement extends AnalyticsEvent
{
    /** Takes the element's player off parent. */
    public void detachVideo(ViewGroup parent)
    {
    }

    /** Draws the element at bounds, scaled by scale. */
    public void drawVideo(Canvas canvas, float scale, RectF bounds)
    {
    }

    /** Takes the player off parent if it has finished; true when it did. */
    public boolean hideIfFinished(ViewGroup parent)
    {
        return false;
    }

    /** Lays the player out again after the page layout changed. */
    public void resetLayout()
    {
    }
}
