/*
 * Marker interface with no members; CommonError implements it to tag error categories.
 */
package app.error;

public interface ErrorType {
}
