/*
 * Stand-in for listeners.ColorEnvelopeListener of colorpickerview 2.0.x
 * (com.github.skydoves:colorpickerview), whose 2.0.x API is not served. Receives the colour picked
 * in a ColorPickerDialog. Only the members the editor calls.
 */
package com.skydoves.colorpickerview.listeners;

import com.skydoves.colorpickerview.ColorEnvelope;

public interface ColorEnvelopeListener {
    void onColorSelected(ColorEnvelope envelope, boolean fromUser);
}
