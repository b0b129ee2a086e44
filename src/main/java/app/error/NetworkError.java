package app.error;

/**
 * Error of a network request: the request reached the server, which answered with {@link #serverStatusCode}
 * (0 when no status was received).
 */
public class NetworkError implements ErrorType {

    public final int serverStatusCode;

    public NetworkError(int serverStatusCode) {
        this.serverStatusCode = serverStatusCode;
    }
}
