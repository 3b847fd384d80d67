/*
 * Holds the permission name string used for C2D messages, under a nested permission class.
 */
package com.welribex;

public final class Manifest {

    public static final class permission{
        public static final String C2D_MESSAGE = "com.welribex.permission.C2D_MESSAGE";
    }

}
