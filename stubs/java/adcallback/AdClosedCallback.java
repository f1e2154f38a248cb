/* Stand-in for the ads SDK's close callback: told when a full-screen ad is dismissed. */
package adcallback;

/**
 * Override onAdDismissed to act once a shown ad is closed.
 */
public class AdClosedCallback {
    public void onAdDismissed() {
    }
}
