/*
 * Holds the cloud-to-device message permission name as a string constant.
 */
package com.pelberex.poker.hero;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelberex.poker.hero.permission.C2D_MESSAGE";
    }
}
