/*
 * Unchecked exception that carries a cause, an ErrorType and a message, and can only be built
 * through the static wrap overloads because the constructor is private. The shorter overloads pass
 * null for the missing arguments into the three-argument form, which unwraps an incoming
 * SupportException, so wrapping never nests one inside another.
 */
package app.error;

public class SupportException extends RuntimeException {

    public final Exception cause;
    public final ErrorType type;
    public final String message;

    private SupportException(Exception cause, ErrorType type, String message) {
        this.cause = cause;
        this.type = type;
        this.message = message;
    }

    public static SupportException wrap(Exception cause) {
        return wrap(cause, null);
    }

    /**
     * Checks weather internal cause is available for not.
     *
     * @return Returns true if the cause is non null is false otherwise.
     */
    public boolean hasCause() {
        return cause != null;
    }

    public static SupportException wrap(Exception cause, ErrorType type) {
        return wrap(cause, type, null);
    }

    /**
     * Arguments that are given win, and null ones are taken from a wrapped SupportException. For
     * example, wrapping (io, T, "a") with type null and message "b" yields (io, T, "b"). A plain
     * exception with a null type gets FallbackError.GENERIC.
     */
    public static SupportException wrap(Exception e, ErrorType type, String message) {
        Exception cause = e;
        if (e instanceof SupportException) {
            SupportException exception = (SupportException) e;
            cause = exception.cause;

            if (type == null) {
                type = exception.type;
            }
            if (message == null) {
                message = exception.message;
            }
        } else if (type == null) {
            type = FallbackError.GENERIC;
        }
        return new SupportException(cause, type, message);
    }

    /**
     * Returns 0 unless the type is a NetworkError.
     */
    public int getServerStatusCode() {
        if (type instanceof NetworkError) {
            return ((NetworkError) type).serverStatusCode;
        }
        return 0;
    }
}
