/*
 * Lists the weave kinds; WeaveUtils maps each to an integer code.
 */
package com.peldavex.sdk.common;

public enum EWeave {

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
