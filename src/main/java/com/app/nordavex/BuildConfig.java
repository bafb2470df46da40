package com.app.nordavex;

/**
 * Automatically generated file. DO NOT MODIFY
 */

/** {@hide} */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
