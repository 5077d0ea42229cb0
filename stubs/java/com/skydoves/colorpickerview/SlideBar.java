/*
 * Stand-in for the AlphaSlideBar and BrightnessSlideBar of colorpickerview 2.0.x
 * (com.github.skydoves:colorpickerview), whose 2.0.x API is not served; used inside this
 * stand-in's ColorPickerDialog. A bar the user slides to set the picked colour's alpha or
 * brightness, from none at the left to full at the right.
 */
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

class SlideBar extends View {

    static final int ALPHA = 0;
    static final int BRIGHTNESS = 1;

    private final ColorPickerView picker;
    private final int kind;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float inset;
    private float position = 1f;

    SlideBar(Context context, ColorPickerView picker, int kind) {
        super(context);
        this.picker = picker;
        this.kind = kind;
        inset = 4 * context.getResources().getDisplayMetrics().density;
        selectorPaint.setColor(Color.WHITE);
        selectorPaint.setStrokeWidth(inset);
        picker.addChangeListener(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = Math.max(1f, getWidth() - 2 * inset);
                position = Math.max(0f, Math.min(1f, (event.getX() - inset) / width));
                if (kind == ALPHA) {
                    picker.setColorAlpha(position);
                } else {
                    picker.setBrightness(position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = inset;
        float right = getWidth() - inset;
        int full = kind == ALPHA ? (picker.getColor() | 0xFF000000) : picker.getPureColor();
        int none = kind == ALPHA ? (full & 0x00FFFFFF) : Color.BLACK;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, none, full, Shader.TileMode.CLAMP));
        canvas.drawRect(left, inset, right, getHeight() - inset, barPaint);
        float x = left + position * (right - left);
        canvas.drawLine(x, 0, x, getHeight(), selectorPaint);
    }
}
