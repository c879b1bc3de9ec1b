package com.bridarex.on.clock.doubletap;

/*
 * Permission class for permission associated with this app.
 */
public final class Manifest {

    public static final class permission {
        /**
         * The name is built on the app package, so it stays specific to this app.
         */
        public static final String C2D_MESSAGE = "com.bridarex.on.clock.doubletap.permission.C2D_MESSAGE";
    }
}
