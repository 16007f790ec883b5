/*
 * Static resource-identifier constants in nested raw, drawable and string classes, matching
 * com.peldavex.Resources2 except that load_failed is absent.
 */
package com.peldavex.lib.values;

public final class Resources2 {
    public static final class Raw {
        public static final int saturation=0x7f0d0000;
    }

    public static final class Drawables {
        public static final int ic_launcher=0x7f07008e;
    }

    public static final class Strings {
        public static final int app_name=0x7f0e002a;
    }
}
