package issue.layout;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Start of a text element in an issue layout: the builder gets a fresh paragraph that the text
 * and rect listeners then fill.
 */
public final class TextBlockStartListener implements StartElementListener {

    public final TextBlock.TextBuilder builder;

    public TextBlockStartListener(TextBlock.TextBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void start(Attributes attributes) {
        builder.paragraph = new TextBlock();
    }
}
