/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.evtania.tuner;

public final class Manifest {
    public static final class permission {
        public static final String STATUS_BAR_SERVICE="android.permission.STATUS_BAR_SERVICE";
    }
}
