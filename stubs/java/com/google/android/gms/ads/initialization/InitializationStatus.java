/* Stand-in for the Google Mobile Ads SDK: the result handed to an initialization listener. */
package com.google.android.gms.ads.initialization;

/**
 * Initialization result. The stand-in has no mediation adapters, so it carries nothing.
 */
public class InitializationStatus {
}
