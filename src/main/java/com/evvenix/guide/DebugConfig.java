/*
 * Holds one compile-time flag for debug behavior, set to false.
 */
package com.evvenix.guide;

/**
 * debug的配置
 */
public final class DebugConfig {
    public static final boolean DEBUG_MODE = false;
    
}
