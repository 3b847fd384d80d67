/*
 * Exposes one permission name string as a constant.
 */
package com.welribex.pushchampsdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welribex.permission.C2D_MESSAGE";
    }
}
