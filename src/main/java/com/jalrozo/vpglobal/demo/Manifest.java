/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.jalrozo.vpglobal.demo;

public final class Manifest {

        public static final class permission {

                public static final String C2D_MESSAGE = "com.jalrozo.vpglobal.fsn.permission.C2D_MESSAGE";
        }
}
