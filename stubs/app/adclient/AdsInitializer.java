/*
 * Stands in for the ads SDK's start-up of its flag store. The stand-in's flags always hold their
 * defaults, so there is nothing to load.
 */
package app.adclient;

public final class AdsInitializer {
    public static void initialize() {
    }
}
