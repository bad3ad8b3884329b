package jw;

/** A short text as a list shows it; lists of them are sorted by text (TextDescComparator). */
public final class TextDesc {
    private final String text;

    public TextDesc(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
