package app.error;

/**
 * If no error type is passed to the exception, then this is used
 */
public enum FallbackError implements ErrorType {

    GENERIC

}
