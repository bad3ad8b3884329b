package app.featured;

/**
 * The Java view of FeaturedContentRepository (its suspend and flow members with their
 * continuations spelled out); the interface itself is FeaturedContentRepository.
 */
public interface FeaturedContentRepository2 extends FeaturedContentRepository {
}
