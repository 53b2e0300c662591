/*
 * Holds permission name strings as constants for code that checks or requests them.
 */
package com.dorvalix.cloudcentral;

/** Permission information */
public final class Manifest {
    /**
     * Two entries are platform permissions; JPUSH_MESSAGE is an app-specific permission named
     * under this package.
     */
    public static final class permission {
        public static final String MODIFY_PHONE_STATE="android.permission.MODIFY_PHONE_STATE";
        public static final java.lang.String CONTROL_LOCATION_UPDATES="android.permission.CONTROL_LOCATION_UPDATES";
        public static final String JPUSH_MESSAGE ="com.dorvalix.cloudcentral.permission.JPUSH_MESSAGE";
    }
}
