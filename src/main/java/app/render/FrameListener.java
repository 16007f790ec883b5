package app.render;

/**
 * Callback that receives a single int value.
 */
public interface FrameListener {
    void onValue(int value);
}
