/*
 * Three fixed destinations that navigation code can switch on.
 */
package app.billing2;

public enum NavigationTarget {
    Landing,
    PaymentOptions,
    SingleIssue
}
