/*
 * Mutable holder of slant settings for one view. dampingFactor defaults to 0.1357, maxSlant to 20,
 * the other numbers to zero and name to null.
 */
package com.peldavex.sdk.video;

public final class SlantParams implements Cloneable {
    public float cx;
    public float cy;
    public float dampingFactor = 0.1357f;
    public int index;
    public float maxSlant = 20.0f;
    public String name;
    public float pitch;
    public int rgbMod;
    public float scale;
    public float slant;
    public float centerView;
    public float zoom;
    public int viewType;
    public int width;

    /**
     * super.clone copies the fields one by one, so the clone shares the same name String. The
     * method returns null if cloning throws.
     */
    @Override
    public final Object clone() {
        try {
            return (SlantParams) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prints only six of the fields.
     */
    @Override
    public final String toString() {
        return "Slant:" + slant + " Pitch:" + pitch + " mCenterview:" + centerView + " rgbmod:" + rgbMod + " cx:" + cx + " cy:" + cy;
    }
}
