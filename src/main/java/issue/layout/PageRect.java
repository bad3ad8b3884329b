/*
 * An integer rectangle on a page, held as left, top, width and height. It is built from four
 * strings, from one space-separated string, from a RectF or from ints, and it converts to Rect or
 * scaled RectF edges. Every string goes through parseValue, which turns bad text into 0. Equality
 * and hashing use all four fields.
 */
package issue.layout;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public final class PageRect
{
    public int left;
    public int top;
    public int width;
    public int height;

    public PageRect(String x, String y, String w, String h)
    {
        parseAll(x, y, w, h);
    }

    public PageRect(RectF rect)
    {
        // Each cast truncates toward zero, and width is taken from the float width; left 10.7 with
        // right 20.2 gives left 10 and width 9.
        this.left = (int)(rect.left);
        this.top = (int)(rect.top);
        this.width = (int)(rect.width());
        this.height = (int)(rect.height());
    }

    public PageRect(String rect)
    {
        // The string must have at least four space-separated tokens; fewer throws, which parse()
        // turns into null.
        String[] tokens = rect.split(" ");
        parseAll(tokens[0], tokens[1], tokens[2], tokens[3]);
    }

    public void parseAll(String x, String y, String w, String h)
    {
        left = parseValue(x);
        top = parseValue(y);
        width = parseValue(w);
        height = parseValue(h);
    }

    public PageRect(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Empty or null text gives 0. Plain digits are parsed as an int. Text with a dot or comma, or
     * an int that overflows, falls through to a float parse that truncates, so "12.9" gives 12,
     * while "1,5" fails both parses and gives 0.
     */
    public int parseValue(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return 0;
        }

        if (!value.contains(",") && !value.contains("."))
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch (Throwable ignored)
            {

            }
        }

        try
        {
            return (int)(Float.parseFloat(value));
        }
        catch (Throwable ignored)
        {
            return 0;
        }
    }

    /**
     * Returns null instead of throwing when the string is malformed.
     */
    public static PageRect parse(String rect)
    {
        PageRect pageRect = null;
        try
        {
            pageRect = new PageRect(rect);
        }
        catch (Exception ignored)
        {

        }

        return pageRect;
    }

    public RectF toScaledRectF(float scale)
    {
        // Width and height become right and bottom edges before scaling; left 10 with width 20 at
        // scale 2 gives 20 to 60.
        return new RectF(left * scale, top * scale, (left + width) * scale, (top + height) * scale);
    }

    public Rect toRect()
    {
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final PageRect pageRect = (PageRect) obj;
        if (left != pageRect.left)
        {
            return false;
        }

        if (top != pageRect.top)
        {
            return false;
        }

        if (width != pageRect.width)
        {
            return false;
        }

        return height == pageRect.height;
    }

    @Override
    public int hashCode()
    {
        int result;
        result = 31 * left + top;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
