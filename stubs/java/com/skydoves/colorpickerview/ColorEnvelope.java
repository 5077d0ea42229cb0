/*
 * Stand-in for ColorEnvelope of colorpickerview 2.0.x (com.github.skydoves:colorpickerview); the
 * 2.0.x API the editor calls is not served (only AndroidX 2.2.x is). A picked colour.
 * Only the members the editor calls.
 */
package com.skydoves.colorpickerview;

import java.util.Locale;

public class ColorEnvelope {

    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    /**
     * The colour as ARGB.
     */
    public int getColor() {
        return color;
    }

    /**
     * The colour as eight hex digits, AARRGGBB, without a leading '#'.
     */
    public String getHexCode() {
        return String.format(Locale.ROOT, "%08X", color);
    }
}
