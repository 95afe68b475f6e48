/*
 * Holds one custom permission name as a string constant.
 */
package com.dornerel.app;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cdxsapp.xmbsx.permission.JPUSH_MESSAGE";
    }

}
