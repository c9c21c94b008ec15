// Stand-in for the Mobile Ads SDK's initialization status (not served by any registry).
package y2;

/**
 * Empty, unlike the SDK's InitializationStatus, whose getAdapterStatusMap reports each adapter's
 * state.
 */
public class InitializationStatus {
}
