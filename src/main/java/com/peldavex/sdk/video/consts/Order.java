/*
 * Enum of the two channel orders, RGB and BGR, with no other members.
 */
package com.peldavex.sdk.video.consts;

public enum Order {
    RGB, BGR
}
