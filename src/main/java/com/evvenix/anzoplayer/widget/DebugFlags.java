/*
 * Exposes one public compile-time constant, ENABLED, fixed to true.
 */
package com.evvenix.anzoplayer.widget;

public class DebugFlags {

    public static final boolean ENABLED = true;
}
