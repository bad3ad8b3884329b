package overscroll;

/** Hears an over-scroll decorator's state changes and offset updates. */
public interface OverScrollListener {
    void onStateChanged();

    void onOffsetChanged(float offset);
}
