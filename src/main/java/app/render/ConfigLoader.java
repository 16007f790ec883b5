/*
 * Turns the loaded SDK configuration into a result: a pass with status 0 when WzConfig holds an
 * id, error code 2 when it does not.
 */
package app.render;

/**
 * Loads the SDK configuration (WzConfig, from the class-path resource code/wz.cc) after a passed
 * check; reports an error when it holds no SDK id.
 */
final class ConfigLoader implements Loader {
    /**
     * Must be set before load, which calls it without a null check.
     */
    private ResultListener callback;

    @Override
    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        if (WzConfig.getInstance().getId() != null) {
            callback.onStatus(0);
        } else {
            callback.onError(2, "no SDK configuration");
        }
    }
}
