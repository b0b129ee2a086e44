/*
 * Holds one menu resource id, requests_log, read from R.menu.
 */
package app.resources;

public final class LayoutRes {
    public static final int requests_log = R.menu.requests_log;
}
