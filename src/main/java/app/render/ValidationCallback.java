/*
 * Forwards the licence result to SdkManager's own callback after marking the run as stopped.
 */
package app.render;

/**
 * Takes the licence check's result: on a pass the SDK config is loaded; either way the result goes
 * on to the caller of SdkManager.start, and a new start is allowed.
 */
final class ValidationCallback implements ResultListener {
    private final SdkManager manager;

    ValidationCallback(SdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatus(int status) {
        // The config load is started before the stopped mark is set and before the caller hears of
        // the pass.
        SdkManager.startLoading(manager);
        manager.markStopped();
        // With no callback set, nobody is told of the result, but the stop mark and the load still
        // happen.
        if (manager.callback != null) {
            manager.callback.onStatus(status);
        }
    }

    @Override
    public void onError(int code, String message) {
        manager.markStopped();
        if (manager.callback != null) {
            manager.callback.onError(code, message);
        }
    }
}
