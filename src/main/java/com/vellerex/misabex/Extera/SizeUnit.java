/*
 * Gives the byte size of KB, MB and GB in 1024 steps, as long values. For example, 5 *
 * MB.inBytes() is 5242880.
 */
package com.vellerex.misabex.Extera;

/**
 * File size units of 1024 steps.
 */
public enum SizeUnit {
    KB(1024L),
    MB(1024L * 1024L),
    GB(1024L * 1024L * 1024L);

    private final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    public long inBytes() {
        return bytes;
    }
}
