/*
 * Plain holder for six display film values (an RGB id plus slant, pitch, center view, distance and
 * thickness). K3DXCrypt.decryptParam fills it from decrypted JSON. Every field starts at zero and
 * keeps that value unless a setter runs. The RGB id is written only through setRgb_id, whose name
 * does not match the getter.
 */
package com.peldavex.param;

public class FilmParam2 {
    private int rgbId;
    private float slant;
    private float pitch;
    private float cview;
    private float distance;
    private float thick;

    public FilmParam2() {
    }

    public int getRgbId() {
        return this.rgbId;
    }

    public float getSlant() {
        return this.slant;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getCview() {
        return this.cview;
    }

    public float getDistance() {
        return this.distance;
    }

    public float getThick() {
        return this.thick;
    }

    public void setCview(float cview) {
        this.cview = cview;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Stores into rgbId, which getRgbId returns.
     */
    public void setRgb_id(int rgb_id) {
        this.rgbId = rgb_id;
    }

    public void setSlant(float slant) {
        this.slant = slant;
    }

    public void setThick(float thick) {
        this.thick = thick;
    }

    /**
     * Labels the text K3DXFilmParam and prints the id under the JSON key name rgb_id, not the
     * field name.
     */
    public String toString() {
        return "K3DXFilmParam{rgb_id=" + this.rgbId + ", slant=" + this.slant + ", pitch=" + this.pitch +", cview=" + this.cview + ", distance=" + this.distance + ", thick=" + this.thick + '}';
    }
}
