package com.galtavia;

/**
 * These permission names are built on the application package, com.galtavia.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galtavia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.galtavia.permission.MAPS_RECEIVE";
    }
}
