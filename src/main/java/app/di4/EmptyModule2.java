/*
 * Stateless module that AppComponent2 hands to its BillingClientFactory.
 */
package app.di4;

public final class EmptyModule2 {
}
