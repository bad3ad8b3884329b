/*
 * Holds a line of text with its measured width and words, and capitalises the first character on
 * construction. Null becomes "", and "hello" becomes "Hello".
 */
package issue.layout;

import android.graphics.Paint;

import java.util.ArrayList;

public final class TextLine
{
    /**
     * All lines share this one Paint.
     */
    public static final Paint paint = new Paint();

    public float measuredWidth;
    public String text;
    public final ArrayList words = new ArrayList<>();

    public TextLine(String text)
    {
        this.text = text == null ? "" : text;
        if (this.text.length() > 0)
        {
            if (this.text.length() > 1)
            {
                this.text = this.text.substring(0, 1).toUpperCase() + this.text.substring(1);
            }
            else
            {
                this.text = this.text.toUpperCase();
            }
        }
    }
}
