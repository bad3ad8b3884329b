package issue.layout;

/**
 * Marker type for elements that can show media.
 */
public class MediaElement extends AnalyticsEvent
{
}
