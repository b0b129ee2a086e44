/*
 * Declares ItemCallback, an empty public interface with no methods.
 */
package app.inbox.callback;

public interface ItemCallback {
}
