/*
 * Holds the app's cloud-messaging permission name as a string constant.
 */
package com.tortazo.incirkle;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.tortazo.incirkle.permission.C2D_MESSAGE";
    }
}
