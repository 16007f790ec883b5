/*
 * Holds viewing parameters in public mutable fields and supports a shallow clone; toString prints
 * only slant, pitch, centerView and portrait.
 */
package app.render;

public final class SlantParams implements Cloneable {
    public float centerView;
    public int type;
    public String name;
    public float roll;
    public float scale;
    public float slant;
    public float pitch;
    public float tilt;
    public int portrait;

    public SlantParams() {
        super();
    }

    @Override
    public final Object clone() {
        try {
            // Because the class implements Cloneable, super.clone copies every field and shares
            // the name String; the catch returns null instead of throwing.
            return super.clone();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public final String toString() {
        return "Slant:" + this.slant + " Pitch:" + this.pitch + " mCenterview:" + this.centerView +
                " mPortrait:" + this.portrait;
    }
}
