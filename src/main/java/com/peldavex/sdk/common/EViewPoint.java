/*
 * Two SDK view-point constants: ordinal 0 is VP01 and ordinal 1 is VP02.
 */
package com.peldavex.sdk.common;

public enum EViewPoint {
    VP01, VP02
}
