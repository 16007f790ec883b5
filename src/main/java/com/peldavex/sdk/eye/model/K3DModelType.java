/*
 * Interlace results travel as message 1 and slant results as message 2 in MessageDispatcher.
 */
package com.peldavex.sdk.eye.model;

/**
 * E3D_MODEL_INTERLACE computes a view point (InterlaceResult); E3D_MODEL_SLANT computes slant,
 * pitch and center view (SlantResult).
 */
public enum K3DModelType {
    E3D_MODEL_INTERLACE, E3D_MODEL_SLANT
}
