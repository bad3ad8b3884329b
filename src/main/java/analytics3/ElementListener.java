package analytics3;

import android.sax.EndTextElementListener;

import issue.layout.TextBlock;

/**
 * End of a text element in an issue layout; kind 1 puts the element's text into the paragraph
 * the TextBuilder is filling.
 */
public final class ElementListener implements EndTextElementListener {

    public final Object target;
    public final int kind;

    public ElementListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void end(String text) {
        TextBlock.TextBuilder builder = (TextBlock.TextBuilder) target;
        builder.paragraph.text = text;
    }
}
