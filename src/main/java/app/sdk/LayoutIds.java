/*
 * Declares an empty class in the sdk package; it holds no ids.
 */
package app.sdk;

public final class LayoutIds {
}
