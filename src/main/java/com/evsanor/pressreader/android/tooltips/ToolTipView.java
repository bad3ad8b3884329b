/*
 * Tooltip bubble with one directional arrow that positions itself next to an anchor rectangle,
 * staying inside a parent rectangle and off the rectangles already in a placements list.
 * placeTooltip walks an ordered list of placements and chooses the arrow for each through
 * setArrowVisibility. That method re-measures the view, so each candidate rectangle uses the
 * current size. The first candidate that passes isPlacementInvalid becomes the view's margins and
 * is appended to the list, so later calls given the same list avoid it. If none fits, a downward
 * slide is tried, and otherwise the view hides itself.
 */
package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.zubeteandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolTipView extends RelativeLayout {

    public final ImageView[] arrows;
    public ImageView arrowUp;
    public ImageView arrowDown;
    public ImageView arrowLeft;
    public ImageView arrowRight;
    public TextView tipText;

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.tool_tip_view, this);
        arrowUp = (ImageView) findViewById(R.id.toolTipArrowUp);
        arrowDown = (ImageView) findViewById(R.id.toolTipArrowDown);
        arrowLeft = (ImageView) findViewById(R.id.toolTipArrowLeft);
        arrowRight= (ImageView) findViewById(R.id.toolTipArrowRight);
        tipText = (TextView) findViewById(R.id.txtTip);

        // The arrows start hidden and tinted with a white multiply filter; setArrowVisibility
        // later shows at most one of them.
        arrows = new ImageView[]{arrowUp, arrowDown, arrowLeft, arrowRight};
        int color = getContext().getResources().getColor(R.color.white);
        for (ImageView arrow : arrows) {
            arrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            arrow.setVisibility(GONE);
        }

    }

    public TextView getTextView(){
        return tipText;
    }

    public enum Placement {
        TopStart,
        TopEnd,
        BottomStart,
        BottomEnd,
        Left,
        Right
    }

    /**
     * Rejects a candidate that is not wholly inside the parent or that intersects any earlier
     * placement. Rect.intersects needs a real overlap, so rectangles that only share an edge are
     * accepted; with an empty list only containment matters.
     */
    public final boolean isPlacementInvalid(List<Rect> placements, Rect child, Rect parent){
        if (!parent.contains(child)) {
            return true;
        }

        for (Rect placement : placements) {
            if (Rect.intersects(placement, child)) {
                return true;
            }
        }
        return false;
    }

    public final void placeTooltip(List<Rect> placements, Rect anchorRect, Rect parent, ToolTipView.Placement[] tryPlacement){
        // A hidden tooltip is skipped, so once this method has set GONE, later calls do nothing
        // until the visibility is restored.
        if(getVisibility() != View.VISIBLE) {
            return;
        }

        Rect childRect = null;
        boolean found = false;

        // Caller preferences come first, in their order and keeping any duplicates, followed by
        // the remaining enum values in declaration order, so every placement is tried at least
        // once.
        ArrayList<ToolTipView.Placement> table = new ArrayList<>();
        Collections.addAll(table, tryPlacement);
        for (ToolTipView.Placement t : Placement.values()) {
            if(!table.contains(t)){
                table.add(t);
            }
        }

        for (ToolTipView.Placement tryP : table.toArray(new ToolTipView.Placement[table.size()])) {
            childRect = null;
            if (Placement.TopStart.equals(tryP)) {
                // The arrow is set before the rectangle because setArrowVisibility re-measures the
                // view. Arrows point back at the anchor, so a tooltip above it shows the down
                // arrow. For an anchor (100,200,300,240) and a 150x60 tooltip, TopStart gives
                // (100,140,250,200) and TopEnd gives (150,140,300,200).
                setArrowVisibility(false, false, false, true);
                childRect = new Rect(
                        anchorRect.left,
                        anchorRect.top - getMeasuredHeight(),
                        anchorRect.left + getMeasuredWidth(),
                        anchorRect.top);
            } else if (Placement.TopEnd.equals(tryP)) {
                setArrowVisibility(false, false, false, true, Gravity.RIGHT);
                childRect = new Rect(
                        anchorRect.right - getMeasuredWidth(),
                        anchorRect.top - getMeasuredHeight(),
                        anchorRect.right,
                        anchorRect.top);
            } else if (Placement.BottomStart.equals(tryP)) {
                setArrowVisibility(false, true, false, false);
                childRect = new Rect(
                        anchorRect.left,
                        anchorRect.bottom,
                        anchorRect.left + getMeasuredWidth(),
                        anchorRect.bottom + getMeasuredHeight());
            } else if (Placement.BottomEnd.equals(tryP)) {
                setArrowVisibility(false, true, false, false, Gravity.RIGHT);
                childRect = new Rect(
                        anchorRect.right - getMeasuredWidth(),
                        anchorRect.bottom,
                        anchorRect.right,
                        anchorRect.bottom + getMeasuredHeight());
            } else if (Placement.Left.equals(tryP)) {
                setArrowVisibility(false, false, true, false);
                childRect = new Rect(
                        anchorRect.left - getMeasuredWidth(),
                        anchorRect.top,
                        anchorRect.left,
                        anchorRect.top + getMeasuredHeight());
            } else if (Placement.Right.equals(tryP)) {
                setArrowVisibility(true, false, false, false);
                childRect = new Rect(
                        anchorRect.right,
                        anchorRect.top,
                        anchorRect.right + getMeasuredWidth(),
                        anchorRect.top + getMeasuredHeight());

            }

            if(!isPlacementInvalid(placements, childRect, parent)){
                found = true;
                break;
            }
        }

        if (!found) {
            // no placement fits: slide a bottom-end placement down until it stops overlapping or leaves the parent
            setArrowVisibility(false, true, false, false, Gravity.RIGHT);
            Rect shifted = new Rect(
                    anchorRect.right - getMeasuredWidth(),
                    anchorRect.bottom,
                    anchorRect.right,
                    anchorRect.bottom + getMeasuredHeight());
            childRect = null;
            // Each step moves the rectangle down one pixel and re-tests it; the unshifted spot was
            // already tried as BottomEnd. If that start lies outside the parent, the loop never
            // runs and the tooltip is hidden.
            while (parent.contains(shifted)) {
                shifted.top++;
                shifted.bottom++;
                if (!isPlacementInvalid(placements, shifted, parent)) {
                    childRect = shifted;
                    break;
                }
            }
        }

        // Recording the rectangle lets later calls that share the list avoid it; the margin casts
        // assume the parent supplies RelativeLayout layout params.
        if(childRect!=null){
            placements.add(childRect);
            ((LayoutParams) getLayoutParams()).leftMargin = childRect.left;
            ((LayoutParams) getLayoutParams()).topMargin = childRect.top;
        }else {
            //none of placements have enough place
            setVisibility(GONE);
        }
    }

    public void setArrowVisibility(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom) {
        setArrowVisibility(showLeft, showTop, showRight, showBottom, Gravity.NO_GRAVITY);
    }

    /**
     * Every arrow is first hidden and has its gravity reset. Only one is then shown, with top
     * winning over bottom, left and right, and the gravity goes to that arrow alone; the casts
     * need the arrows to sit in a LinearLayout.
     */
    public void setArrowVisibility(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom, int gravity) {
        for(ImageView arrow : arrows){
            arrow.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
        }

        if (showTop) {
            arrowUp.setVisibility(View.VISIBLE);
        } else if (showBottom) {
            arrowDown.setVisibility(View.VISIBLE);
        } else if (showLeft) {
            arrowLeft.setVisibility(View.VISIBLE);
        } else if (showRight) {
            arrowRight.setVisibility(View.VISIBLE);
        }
        for (ImageView arrow : arrows)
        {
            if(arrow.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity = gravity;
            }
        }
        // measure(0, 0) passes an unspecified spec, so getMeasuredWidth and getMeasuredHeight
        // reflect the tooltip's natural size with the newly shown arrow.
        measure(0, 0);
    }

}
