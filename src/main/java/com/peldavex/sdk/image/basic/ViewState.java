/*
 * Holds the view state the GL view reads when it pauses: an operate status code, a view kind, and
 * the default and current slant parameters, each exposed only through a final getter.
 */
package com.peldavex.sdk.image.basic;

import app.render.SlantParams;

import java.util.HashMap;
import java.util.Map;

public final class ViewState {
    /**
     * A static map created once with initial capacity 2 and shared by every instance of the class.
     */
    static protected Map registry;

    static {
        registry = new HashMap(2);
    }

    // operate status
    private int status;
    // view status
    private int kind;
    // default slant parameters
    private SlantParams defaultParams;
    // current slant parameters
    private SlantParams currentParams;

    public final int getKind() {
        return kind;
    }

    public final SlantParams getDefaultParams() {
        return defaultParams;
    }

    public final int getStatus() {
        return status;
    }

    public final SlantParams getCurrentParams() {
        return currentParams;
    }

}
