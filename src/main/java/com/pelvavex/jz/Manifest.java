package com.pelvavex.jz;

/**
 * Manifest class for package com.pelvavex.jz.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with this package name, so it stays specific to this app.
         */
        public static final String C2D_MESSAGE = "com.pelvavex.jz.permission.C2D_MESSAGE";
    }
}
