/*
 * Holds the permission name string for cloud-to-device messages under this package.
 */
package com.valrilio.animalsounds;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valrilio.animalsounds.permission.C2D_MESSAGE";
    }
}
