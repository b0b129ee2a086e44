/*
 * Enum of ErrorType values whose single constant is GENERIC.
 */
package app.error;

public enum CommonError implements ErrorType {

    GENERIC
}
