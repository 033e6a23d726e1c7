/*
 * Holds one global mutable switch, enabled, which starts as true.
 */
package com.evdeza.papa.libcommon.config;

public final class DebugConfig {
    public static boolean enabled = true;
}
