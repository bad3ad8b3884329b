/*
 * Orders Country objects by name using the supplied Collator, so the collator's locale and
 * strength decide how accents and case are treated.
 */
package app.catalog6;

public final class CountryNameComparator implements java.util.Comparator {
    public final java.text.Collator collator;

    @Override
    public final int compare(Object first, Object second) {
        java.text.Collator collator = this.collator;
        Country left = (Country) first;
        Country right = (Country) second;
        return collator.compare(left.name, right.name);
    }

    public CountryNameComparator(java.text.Collator collator) {
        this.collator = collator;
    }
}
