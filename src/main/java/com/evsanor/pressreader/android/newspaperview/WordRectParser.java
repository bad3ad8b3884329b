/*
 * Handles each rect element by turning its x, y, w and h attributes into a Rect appended to the
 * most recently added TextLine. On that line's first rect, it sets measuredWidth to the rect width
 * divided by the paint width of the line's text; that scale later places the highlights.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.sax.StartElementListener;

import issue.layout.TextLine;

import java.util.List;

import org.xml.sax.Attributes;

public final class WordRectParser implements StartElementListener {
    public final List<TextLine> words;

    public WordRectParser(List<TextLine> words) {
        this.words = words;
    }

    @Override
    public final void start(Attributes attributes) {

        // A rect element needs an earlier word line in the list, otherwise get throws
        // IndexOutOfBoundsException.
        TextLine word = words.get(words.size() - 1);

        // A missing or non-integer attribute makes parseInt throw NumberFormatException.
        int x = Integer.parseInt(attributes.getValue("x"));
        int y = Integer.parseInt(attributes.getValue("y"));
        int w = Integer.parseInt(attributes.getValue("w"));
        int h = Integer.parseInt(attributes.getValue("h"));

        Rect r = new Rect(x, y, x + w, y + h);
        word.words.add(r);
        if (word.words.size() == 1) {
            float textWidth = TextLine.paint.measureText(word.text);
            // Only the first box sets the scale; for example, a box 150 wide over text that
            // measures 50 gives 3.
            word.measuredWidth = ((Rect) word.words.get(0)).width() / textWidth;
        }
    }
}
