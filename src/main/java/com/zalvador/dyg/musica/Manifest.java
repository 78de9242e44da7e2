/*
 * Exposes one permission name as a string constant, nested under Manifest.permission for code to
 * reference.
 */
package com.zalvador.dyg.musica;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvador.dyg.musica.permission.C2D_MESSAGE";
    }
}
