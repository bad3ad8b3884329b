/*
 * Orders TranslationLanguages.Language objects by displayName with the given Collator, so the
 * collator's strength decides whether case or accents count; any other object type fails the cast.
 */
package app.cache.resources;

import java.text.Collator;
import java.util.Comparator;

public final class LabelComparator implements Comparator
    {
    public final Collator collator;

    public LabelComparator(Collator collator)
        {
        this.collator = collator;
        }

    @Override
    public int compare(Object obj1, Object obj2)
        {
        return collator.compare(((TranslationLanguages.Language)obj1).displayName,
                                ((TranslationLanguages.Language)obj2).displayName);
        }
    }
