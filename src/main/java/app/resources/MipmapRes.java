/*
 * Holds one integer identifier, 2131623936, assigned during class initialization.
 */
package app.resources;

public final class MipmapRes {
    public static final int fl_app_icon;

    static {
        fl_app_icon = 2131623936;
    }
}
