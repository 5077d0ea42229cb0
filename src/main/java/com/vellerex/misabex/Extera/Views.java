/*
 * Inflates a layout with its parent's layout parameters but leaves it unattached, so the caller
 * adds it to the parent.
 */
package com.vellerex.misabex.Extera;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Views {

    /**
     * Inflates a layout with the parent's layout params, without attaching it (pager pages are
     * added by their adapter).
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
