/*
 * Stand-in for ColorPickerView of colorpickerview 2.0.x (com.github.skydoves:colorpickerview), whose
 * 2.0.x API is not served; used inside this stand-in's ColorPickerDialog. A colour wheel: hue goes
 * round it (red to the right), saturation from the white centre to the rim. The picked colour
 * also takes the brightness and alpha of the dialog's slide bars.
 */
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    private final List<Runnable> changeListeners = new ArrayList<>();
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float selectorRadius;
    private Bitmap palette;
    private float hue = 0f;
    private float saturation = 0f;
    private float brightness = 1f;
    private float colorAlpha = 1f;

    public ColorPickerView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        selectorRadius = 8 * density;
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2 * density);
    }

    /**
     * The picked colour.
     */
    public int getColor() {
        return Color.HSVToColor(Math.round(colorAlpha * 255), new float[]{hue, saturation, brightness});
    }

    public ColorEnvelope getColorEnvelope() {
        return new ColorEnvelope(getColor());
    }

    /**
     * The picked hue and saturation at full brightness and opacity.
     */
    int getPureColor() {
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    void setBrightness(float brightness) {
        this.brightness = brightness;
        changed();
    }

    void setColorAlpha(float colorAlpha) {
        this.colorAlpha = colorAlpha;
        changed();
    }

    void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    private void changed() {
        invalidate();
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    private float radius() {
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f - selectorRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(240 * density) : Math.min(MeasureSpec.getSize(widthMeasureSpec), Math.round(300 * density));
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float r = radius();
        int[] pixels = new int[w * h];
        float[] hsv = new float[3];
        hsv[2] = 1f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d = (float) Math.hypot(dx, dy);
                if (d <= r) {
                    hsv[0] = hueOf(dx, dy);
                    hsv[1] = d / r;
                    pixels[y * w + x] = Color.HSVToColor(hsv);
                }
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static float hueOf(float dx, float dy) {
        float degrees = (float) Math.toDegrees(Math.atan2(-dy, dx));
        return degrees < 0 ? degrees + 360f : degrees;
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
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                hue = hueOf(dx, dy);
                saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
                changed();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, null);
        }
        double angle = Math.toRadians(hue);
        float x = getWidth() / 2f + (float) (saturation * radius() * Math.cos(angle));
        float y = getHeight() / 2f - (float) (saturation * radius() * Math.sin(angle));
        selectorPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, selectorRadius, selectorPaint);
        selectorPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, selectorRadius - selectorPaint.getStrokeWidth(), selectorPaint);
    }
}
