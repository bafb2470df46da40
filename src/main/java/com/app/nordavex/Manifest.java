/*
 * Custom permission names as string constants, for code that checks or sends with them.
 */
package com.app.nordavex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.app.nordavex.permission.JPUSH_MESSAGE";
    }
}
