/*
 * Immutable pair of a byte count and its moment, fixed at construction.
 */
package com.evvenix.download.task;

/**
 * Downloaded byte count at a moment.
 */
public class SpeedSample {
    public final long size;
    public final long time;

    public SpeedSample(long size, long time) {
        this.size = size;
        this.time = time;
    }
}
