/*
 * A step started by load whose outcome goes to the ResultListener set before it.
 */
package app.render;

/**
 * A load that reports to its ResultListener once done.
 */
interface Loader {
    void setCallback(ResultListener callback);

    void load();
}
