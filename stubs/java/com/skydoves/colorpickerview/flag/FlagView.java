/*
 * Stand-in for flag.FlagView of colorpickerview 2.0.x (com.github.skydoves:colorpickerview), whose
 * 2.0.x API is not served. A view made from the given layout, shown in the colour picker dialog
 * and told every colour the user picks. Only the members the editor calls.
 */
package com.skydoves.colorpickerview.flag;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.skydoves.colorpickerview.ColorEnvelope;

public abstract class FlagView extends RelativeLayout {

    public FlagView(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
    }

    public abstract void onRefresh(ColorEnvelope colorEnvelope);
}
