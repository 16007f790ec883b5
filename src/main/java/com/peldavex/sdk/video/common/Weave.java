/*
 * Ten constants with ordinals 0 to 9. Inserting or reordering one shifts every later ordinal.
 */
package com.peldavex.sdk.video.common;

/**
 * Video-side weave; VideoSurfaceView maps an EWeave onto this by ordinal, so the order is EWeave's.
 */
public enum Weave {
    UNKOWN,
    NORMAL,
    INTERLACE,
    SLANT,
    OLED_INTERLANCE,
    OLED_SLANT,
    INTERLACE_PLUG,
    SLANT_PLUG,
    OLED_INTERLANCE_PLUG,
    OLED_SLANT_PLUG,
}
