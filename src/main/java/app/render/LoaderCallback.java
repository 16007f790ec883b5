/*
 * Listens to the config load and, whatever its outcome, clears SdkManager's loading mark so a
 * later load can run; failures are also logged.
 */
package app.render;

/**
 * Ends a ConfigLoader run, so a later check can load again.
 */
final class LoaderCallback implements ResultListener {
    private final SdkManager manager;

    LoaderCallback(SdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatus(int status) {
        SdkManager.resetLoading(manager);
    }

    @Override
    public void onError(int code, String message) {
        Logger.error("SdkManager", "config load failed: " + message);
        SdkManager.resetLoading(manager);
    }
}
