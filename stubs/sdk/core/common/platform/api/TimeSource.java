// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: the clock.
package sdk.core.common.platform.api;

public interface TimeSource {
}
