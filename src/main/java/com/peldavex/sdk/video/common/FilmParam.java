/*
 * name() gives each constant's text as written, such as ctview or CameraX.
 */
package com.peldavex.sdk.video.common;

/**
 * Film (lens) parameter names; they match the FilmParameter fields and 3d.properties keys.
 */
public enum FilmParam {
    pitch, ctview, film_type, slant, vod, rgbmod, CameraX, CameraY
}
