/*
 * Exposes the package's C2D_MESSAGE permission name as a constant string, matching an Android
 * manifest permission entry.
 */
package com.melriria.games.puzzle.hidefind;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melriria.games.puzzle.hidefind.permission.C2D_MESSAGE";
    }
}
