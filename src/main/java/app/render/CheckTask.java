/*
 * Lets a check run away from the caller's thread and report its outcome to a ResultListener that
 * must be set before check is called.
 */
package app.render;

/**
 * A check that reports to its ResultListener. check() starts it; run() does the work.
 */
public interface CheckTask extends Runnable {
    void setCallback(ResultListener listener);

    void check();
}
