/*
 * Re-exports one dimension id, elevation_shadow_height, from R.dimen.
 */
package app.resources;

public final class DimensionIds {
    public static final int elevation_shadow_height = R.dimen.elevation_shadow_height;
}
