/*
 * A media element that shows a video in a BaseVideoView placed over the page. The constructor
 * copies the region fields from an AnalyticsEvent and marks small regions. drawVideo either
 * records the bounds, when the video is not playing or is full screen, or positions the live view
 * through its margin layout params. The close listener, detachVideo and hideIfFinished each remove
 * and release the view and clear playing. resetLayout stretches a full-screen view to fill its
 * parent.
 */
package issue.layout;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.view.BaseVideoView;

import app.newspaper.ui.RichMediaVideoData;

public final class VideoLayoutElement extends MediaElement
{
    public BaseVideoView videoView;
    public boolean small;
    public RectF bounds;
    public boolean playing;
    public RichMediaVideoData controller = null;
    public BaseVideoView.CloseListener listener = new BaseVideoView.CloseListener()
    {
        @Override
        public void onClose()
        {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (videoView != null)
            {
                parent.removeView(videoView);
                videoView.release(parent);
            }

            playing = false;
            // Asks the parent to redraw now that the view is gone.
            parent.postInvalidate();
        }
    };

    public VideoLayoutElement(AnalyticsEvent event)
    {
        layoutRect = event.layoutRect;
        videoUrl = event.videoUrl;
        xmlPrefix = event.xmlPrefix;
        thumbnail = event.thumbnail;
        type = event.type;
        caption = event.caption;
        label = event.label;
        // The region is small when either side is under 120; 100 by 300 counts as small. Only
        // small elements are taken off by hideIfFinished.
        small = layoutRect.width < 120 || layoutRect.height < 120;
        bounds = new RectF();
    }

    // 2 for Vimeo videos, 0 for other videos, 1 for YouTube, -1 otherwise
    public int getPlayerType()
    {
        int playerType;

        if (type == AnalyticsEvent.IssueType.video)
        {
            playerType = videoUrl.contains("player.vimeo.com") ? 2 : 0;
        }
        else if (type == AnalyticsEvent.IssueType.youtube)
        {
            playerType = 1;
        }
        else
        {
            playerType = -1;
        }

        return playerType;
    }

    @Override
    public void detachVideo(ViewGroup parent)
    {
        if (videoView != null)
        {
            parent.removeView(videoView);
            videoView.release(parent);
        }

        playing = false;
    }

    @Override
    public void drawVideo(Canvas canvas, float scale, RectF bounds)
    {
        // Here only the bounds are refreshed; left 50, width 200 and scale 1.5 give right 350.
        if (!playing || (videoView != null && videoView.isFullScreen()))
        {
            this.bounds.left = bounds.left;
            this.bounds.top = bounds.top;
            this.bounds.right = bounds.left + layoutRect.width * scale;
            this.bounds.bottom = bounds.top + layoutRect.height * scale;
            if (videoView != null)
            {
                videoView.setBounds(this.bounds);
            }

            super.drawVideo(canvas, scale, bounds);
        }
        else
        {
            // When playing inline, the view is sized from the scaled region and offset by the page
            // bounds through its margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            params.width = (int) (layoutRect.width * scale);
            params.height = (int) (layoutRect.height * scale);
            params.leftMargin = (int) bounds.left;
            // Audio sits at bounds.bottom minus top plus height; with 500, 100 and 40 that gives
            // 440.
            params.topMargin = (int) (type == AnalyticsEvent.IssueType.audio ? (bounds.bottom - layoutRect.top + layoutRect.height) : bounds.top);
            videoView.setLayoutParams(params);
        }
    }

    @Override
    public boolean hideIfFinished(ViewGroup parent)
    {
        // A finished view that is not small stays attached, and false is returned.
        if (small && videoView != null && videoView.completed)
        {
            if (videoView != null)
            {
                parent.removeView(videoView);
                videoView.release(parent);
            }

            playing = false;
            parent.postInvalidate();

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void resetLayout()
    {
        if (videoView != null && videoView.isFullScreen())
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            // -1 is MATCH_PARENT, so with zero margins the view fills its parent.
            params.width = -1;
            params.height = -1;
            videoView.setLayoutParams(params);
        }
    }
}
