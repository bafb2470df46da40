/*
 * Holds app-wide static settings: the server base address and a shared Context.
 */
package com.app.nordavex;

import android.content.Context;

public class AppConfig {

    public static String SERVER_ADDRESS = "http://203.0.113.10:8080/";

    public static Context appContext;

    public static void init() {
    }
}
