/*
 * Re-exports the AttributionSmall attribute array and its showTimeStamp index.
 */
package app.resources;

public final class StyleableResources {
    public static final int[] AttributionSmall = R.styleable.AttributionSmall;
    public static final int AttributionSmall_showTimeStamp = R.styleable.AttributionSmall_showTimeStamp;
}
