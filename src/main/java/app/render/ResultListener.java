/*
 * Codes used in this package: 1 no network, 2 no config, 3 I/O failure, otherwise an HTTP status.
 */
package app.render;

/**
 * Result of an SDK check or load: onStatus when it passed, onError with a code and message when
 * it did not.
 */
public interface ResultListener {
    void onStatus(int status);

    void onError(int code, String message);
}
