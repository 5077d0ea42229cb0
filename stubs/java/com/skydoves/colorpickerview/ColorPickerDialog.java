/*
 * Stand-in for ColorPickerDialog of colorpickerview 2.0.x (com.github.skydoves:colorpickerview),
 * whose 2.0.x API is not served (only AndroidX 2.2.x, with another Builder). Its Builder makes an
 * AlertDialog with a colour wheel, the flag view above it and, when attached, alpha and
 * brightness bars under it; the positive button hands the picked colour to the listener.
 * Only the members the editor calls.
 */
package com.skydoves.colorpickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class ColorPickerDialog {

    private ColorPickerDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        private final ColorPickerView colorPickerView;
        private FlagView flagView;
        private boolean alphaSlideBar;
        private boolean brightnessSlideBar;

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            colorPickerView = new ColorPickerView(getContext());
        }

        public Builder setFlagView(FlagView flagView) {
            this.flagView = flagView;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final ColorEnvelopeListener listener) {
            super.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onColorSelected(colorPickerView.getColorEnvelope(), true);
                    }
                }
            });
            return this;
        }

        public Builder attachAlphaSlideBar() {
            alphaSlideBar = true;
            return this;
        }

        public Builder attachBrightnessSlideBar() {
            brightnessSlideBar = true;
            return this;
        }

        @Override
        public AlertDialog create() {
            Context context = getContext();
            int gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(2 * gap, gap, 2 * gap, 0);
            if (flagView != null) {
                final FlagView flag = flagView;
                if (flag.getParent() != null) {
                    ((ViewGroup) flag.getParent()).removeView(flag);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = gap;
                layout.addView(flag, params);
                colorPickerView.addChangeListener(new Runnable() {
                    @Override
                    public void run() {
                        flag.onRefresh(colorPickerView.getColorEnvelope());
                    }
                });
                flag.onRefresh(colorPickerView.getColorEnvelope());
            }
            LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
            layout.addView(colorPickerView, pickerParams);
            if (alphaSlideBar) {
                addBar(layout, new SlideBar(context, colorPickerView, SlideBar.ALPHA), gap);
            }
            if (brightnessSlideBar) {
                addBar(layout, new SlideBar(context, colorPickerView, SlideBar.BRIGHTNESS), gap);
            }
            setView(layout);
            return super.create();
        }

        private static void addBar(LinearLayout layout, SlideBar bar, int gap) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 3 * gap);
            params.topMargin = gap;
            layout.addView(bar, params);
        }
    }
}
