package app.featured;

/**
 * The decompiled Java view of FeaturedContentRepository (its suspend and flow members with their
 * continuations spelled out); the interface itself stands in FeaturedContentRepository.
 */
public interface FeaturedContentRepository2 extends FeaturedContentRepository {
}
