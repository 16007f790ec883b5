/*
 * Plain holder for a socket message: its code, an optional value and an extra text.
 */
package com.norvatia.gamemarket.base;

/**
 * A message on the 3D service's local socket, one JSON line each: {"code":101} asks for the 3D
 * strength, {"code":102,"value":N} carries it, {"code":108} is a usage ping.
 */
public class Msg {
    private int code;
    /**
     * Boxed, so a missing value stays null; getValue reports it as 0, the same as an explicit 0.
     */
    private Integer value;
    private String extra;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return value == null ? 0 : value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
