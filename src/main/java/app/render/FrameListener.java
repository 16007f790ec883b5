/*
 * Listener interface with one callback that receives a single int value.
 */
package app.render;

public interface FrameListener {
    void onDataReceived(int value);
}
